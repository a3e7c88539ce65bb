/*
 * Sends a cluster brief change request. For a ClusterInfoReplyResponse that arrives while the
 * timeout job is still active, it logs the result code, cancels the timeout and passes the code to
 * the callback. All lateinit fields must be set before invoke.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterInfoReplyResponse
import cn.galsalor.protocol.cluster.ClusterNameRequest2
import kotlinx.coroutines.Job

/**
 * 发送修改群简介请求
 */
internal class ClusterBriefSender : (Medusa.ClientConnection) -> Unit {

    lateinit var controller: ClusterController

    var clusterId: Long = 0

    var clusterType: Short = 0

    lateinit var content: String

    /** 超时任务 */
    lateinit var timeoutJob: Job

    /** 结果处理回调 */
    lateinit var callback: (Int) -> Unit

    override fun invoke(connection: Medusa.ClientConnection) {
        // Responses of any other type are ignored and leave the timeout running.
        connection.sendRequest(50724885, controller.loginUid, false, ClusterNameRequest2(clusterId, clusterType, content), { response ->
            if (response is ClusterInfoReplyResponse && timeoutJob.isActive) {
                controller.logInfo("<= 修改群简介 ${response.resultCode}")
                // Cancelling before the callback makes later responses fail the isActive check.
                timeoutJob.cancel()
                callback.invoke(response.resultCode)
            }
        })
    }

}
