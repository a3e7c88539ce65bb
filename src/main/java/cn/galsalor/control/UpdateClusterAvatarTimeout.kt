/*
 * Reports -1 through the callback on timeout; unlike the other timeouts, nothing is logged.
 */
package cn.galsalor.control

/**
 * 修改群头像请求超时
 */
internal class UpdateClusterAvatarTimeout : () -> Unit {

    lateinit var callback: (Int) -> Unit

    override fun invoke() {
        callback.invoke(-1)
    }

}
