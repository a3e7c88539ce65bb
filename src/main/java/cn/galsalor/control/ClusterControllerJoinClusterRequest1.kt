/*
 * Sends a ClusterKickRequest as command 50724896 under the controller's loginUid. No callback is
 * passed, so no reply is handled here.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterKickRequest

private class ClusterControllerJoinClusterRequest1(
    val `$this$withClientConnection`: ClusterController,
    val `$request`: ClusterKickRequest,
) : Function1<Medusa.ClientConnection, Unit> {
    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(50724896, `$this$withClientConnection`.loginUid, body = `$request`)
    }
}
