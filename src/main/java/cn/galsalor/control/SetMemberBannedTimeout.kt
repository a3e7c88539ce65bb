/*
 * Logs the timed-out ban request and passes null to the callback.
 */
package cn.galsalor.control

internal class SetMemberBannedTimeout(
    private val controller: ClusterController,
    private val callback: (Any?) -> Unit
) : () -> Unit {
    override fun invoke() {
        controller.logInfo("<= 设置群成员禁言 超时")
        callback(null)
    }
}
