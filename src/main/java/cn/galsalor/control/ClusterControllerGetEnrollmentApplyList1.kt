/*
 * Sends a ClusterQuitRequest as command 50724939 under the controller's loginUid. No callback is
 * passed, so no reply is handled here.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterQuitRequest

private class ClusterControllerGetEnrollmentApplyList1(
    val `$this$withClientConnection`: ClusterController,
    val `$request`: ClusterQuitRequest,
) : Function1<Medusa.ClientConnection, Unit> {
    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(50724939, `$this$withClientConnection`.loginUid, body = `$request`)
    }
}
