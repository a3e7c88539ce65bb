/*
 * Sends the prepared ClusterInviteRequest2 over a client connection under the controller's login
 * uid, with no reply handler and no timeout.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterInviteRequest2

internal class RequestClusterInfoAction(
    private val controller: ClusterController,
    private val request: ClusterInviteRequest2
) : (Medusa.ClientConnection) -> Unit {

    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(
            50724866,
            controller.loginUid,
            body = request
        )
    }
}
