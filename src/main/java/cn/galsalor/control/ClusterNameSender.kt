/*
 * Sends a cluster name change request. The first ClusterInfoFetchResponse that arrives while the
 * timeout job is active cancels the timeout, logs the code and forwards it. Unlike the brief and
 * notice senders, this one cancels the timeout before logging.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterInfoFetchResponse
import cn.galsalor.protocol.cluster.SetClusterNameRequest
import kotlinx.coroutines.Job

/**
 * 发送修改群名称请求
 */
internal class ClusterNameSender : (Medusa.ClientConnection) -> Unit {

    lateinit var controller: ClusterController

    var clusterId: Long = 0

    var clusterType: Short = 0

    lateinit var content: String

    /** 超时任务 */
    lateinit var timeoutJob: Job

    /** 结果处理回调 */
    lateinit var callback: (Int) -> Unit

    override fun invoke(connection: Medusa.ClientConnection) {
        // Any other response type is skipped and leaves the timeout pending.
        connection.sendRequest(50724877, controller.loginUid, false, SetClusterNameRequest(clusterId, clusterType, content), { response ->
            if (response is ClusterInfoFetchResponse && timeoutJob.isActive) {
                // After this cancel, timeoutJob.isActive is false, so duplicate responses are not
                // forwarded.
                timeoutJob.cancel()
                controller.logInfo("<= 修改群名称 code:${response.resultCode}")
                callback.invoke(response.resultCode)
            }
        })
    }

}
