/*
 * Function object that renders a nullable flag, e.g. null gives "isShown [null]".
 */
package cn.galsalor.liveroom.base

class BindProgressIsShown(private val isShown: Boolean?) : () -> String {
    override fun invoke(): String {
        return "isShown [$isShown]"
    }
}
