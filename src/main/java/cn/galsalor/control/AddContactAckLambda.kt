/*
 * Sends the stored ClusterJoinRequest over the given connection as the logged-in user, passing
 * false and null as the last two arguments.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterJoinRequest

internal class AddContactAckLambda(val controller: ClusterController, val request: ClusterJoinRequest) :
        (Medusa.ClientConnection)->Unit{
    override fun invoke(it: Medusa.ClientConnection) {
        it.sendRequest(50528268, controller.loginUid, false, request, null)
    }
}
