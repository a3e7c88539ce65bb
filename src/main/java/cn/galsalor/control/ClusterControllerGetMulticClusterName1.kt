/*
 * Sends a ClusterDissolveRequest2 as command 50725825 under the controller's loginUid. No callback
 * is passed, so no reply is handled here.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterDissolveRequest2

private class ClusterControllerGetMulticClusterName1(
    val `$this$withClientConnection`: ClusterController,
    val `$request`: ClusterDissolveRequest2,
) : Function1<Medusa.ClientConnection, Unit> {
    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(50725825, `$this$withClientConnection`.loginUid, body = `$request`)
    }
}
