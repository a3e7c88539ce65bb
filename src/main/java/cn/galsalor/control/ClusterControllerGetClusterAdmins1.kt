/*
 * Sends a ClusterSetAdminRequest as command 50724867 under the controller's loginUid. No callback
 * is passed, so no reply is handled here.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterSetAdminRequest

private class ClusterControllerGetClusterAdmins1(
    val `$this$withClientConnection`: ClusterController,
    val `$request`: ClusterSetAdminRequest,
) : Function1<Medusa.ClientConnection, Unit> {
    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(50724867, `$this$withClientConnection`.loginUid, body = `$request`)
    }
}
