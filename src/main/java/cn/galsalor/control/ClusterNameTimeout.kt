/*
 * Logs the timeout and reports -1 through the result callback in place of a server code.
 */
package cn.galsalor.control

/**
 * 修改群名称请求超时
 */
internal class ClusterNameTimeout : () -> Unit {

    lateinit var controller: ClusterController

    /** 结果处理回调 */
    lateinit var callback: (Int) -> Unit

    override fun invoke() {
        controller.logInfo("<= 修改群名称 超时")
        callback.invoke(-1)
    }

}
