/*
 * Sends a cluster notice change request as a TextPacket. It waits for a ClusterInfoQueryResponse
 * while the timeout job is still active, then logs the result, cancels the timeout and forwards
 * the code to the callback.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterInfoQueryResponse
import cn.galsalor.protocol.cluster.TextPacket
import kotlinx.coroutines.Job

/**
 * 发送修改群公告请求
 */
internal class ClusterNoticeSender : (Medusa.ClientConnection) -> Unit {

    lateinit var controller: ClusterController

    var clusterId: Long = 0

    var clusterType: Short = 0

    lateinit var content: String

    /** 超时任务 */
    lateinit var timeoutJob: Job

    /** 结果处理回调 */
    lateinit var callback: (Int) -> Unit

    override fun invoke(connection: Medusa.ClientConnection) {
        // Responses of other types are ignored, so the timeout keeps running.
        connection.sendRequest(50724883, controller.loginUid, false, TextPacket(clusterId, clusterType, content), { response ->
            if (response is ClusterInfoQueryResponse && timeoutJob.isActive) {
                controller.logInfo("<= 修改群公告 ${response.resultCode}")
                // Cancelling before the callback ensures that later responses fail the isActive
                // check.
                timeoutJob.cancel()
                callback.invoke(response.resultCode)
            }
        })
    }

}
