/*
 * Logs the auth type change timeout and reports -1 through the result callback in place of a
 * server code.
 */
package cn.galsalor.control

/**
 * 修改群验证方式请求超时
 */
internal class UpdateClusterAuthTypeTimeout : () -> Unit {

    lateinit var controller: ClusterController

    /** 结果处理回调 */
    lateinit var callback: (Int) -> Unit

    override fun invoke() {
        controller.logInfo("<= 修改群验证方式 超时")
        callback.invoke(-1)
    }

}
