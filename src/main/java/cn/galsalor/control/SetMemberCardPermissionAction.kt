/*
 * Sends the prepared ClusterTransferRequest over a client connection under the controller's login
 * uid, with no reply handler, callback or timeout attached.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterTransferRequest

internal class SetMemberCardPermissionAction(
    private val controller: ClusterController,
    private val request: ClusterTransferRequest
) : (Medusa.ClientConnection) -> Unit {

    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(
            50724901,
            controller.loginUid,
            body = request
        )
    }
}
