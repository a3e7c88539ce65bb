/*
 * Carries an integer result code, optional message and optional payload; code 1 alone counts as
 * success.
 */
package cn.galsalor.entity

data class CallbackResult<out T>(val result: Int, val msg: String?, val data: T? = null) {
    val isSuccess: Boolean
        get() = result == 1
}
