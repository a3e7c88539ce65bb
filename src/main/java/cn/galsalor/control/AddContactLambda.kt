/*
 * Sends the stored ClusterLeaveRequest over the given connection as the logged-in user, passing
 * false and null as the last two arguments.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterLeaveRequest

internal class AddContactLambda(val controller: ClusterController, val request: ClusterLeaveRequest) :
        (Medusa.ClientConnection)->Unit{
    override fun invoke(it: Medusa.ClientConnection) {
        it.sendRequest(50528267, controller.loginUid, false, request, null)
    }
}
