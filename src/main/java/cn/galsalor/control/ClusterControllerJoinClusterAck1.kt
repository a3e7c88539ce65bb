/*
 * Sends a ClusterDisbandRequest as command 50724897 under the controller's loginUid. No callback
 * is passed, so no reply is handled here.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterDisbandRequest

private class ClusterControllerJoinClusterAck1(
    val `$this$withClientConnection`: ClusterController,
    val `$request`: ClusterDisbandRequest,
) : Function1<Medusa.ClientConnection, Unit> {
    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(50724897, `$this$withClientConnection`.loginUid, body = `$request`)
    }
}
