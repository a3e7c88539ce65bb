/*
 * Sends the ClusterRemoveMemberRequest under the login uid and gives the callback straight to
 * sendRequest, so replies reach it with no type check and no timeout job.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.cluster.ClusterRemoveMemberRequest

internal class SetAliasAction(
    private val controller: ClusterController,
    private val request: ClusterRemoveMemberRequest,
    private val callback: (Any?) -> Unit
) : (Medusa.ClientConnection) -> Unit {

    override fun invoke(connection: Medusa.ClientConnection) {
        connection.sendRequest(50724900, controller.loginUid, body = request, callback = callback)
    }
}
