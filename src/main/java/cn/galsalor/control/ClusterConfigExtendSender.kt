/*
 * Sends the prepared request with no response listener and no timeout, so the caller gets no
 * result code. Both fields must be set before invoke.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterDissolveRequest

/**
 * 发送群扩展配置更新请求
 */
internal class ClusterConfigExtendSender : (Medusa.ClientConnection) -> Unit {

    lateinit var controller: ClusterController

    lateinit var request: ClusterDissolveRequest

    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(50724926, controller.loginUid, false, request)
    }

}
