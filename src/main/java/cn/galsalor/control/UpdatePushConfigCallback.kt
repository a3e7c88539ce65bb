/*
 * Sends a push enable or disable update on a connection, using the login id fixed at construction
 * as both the call id and a body field.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa.ClientConnection
import cn.galsalor.protocol.basic.UpdatePushConfigSend

class UpdatePushConfigCallback(private val loginId: Long, private val enabled: Boolean) : (ClientConnection) -> Unit {

    override fun invoke(p1: ClientConnection) {
        p1.sendRequest(cmd = 50790419, callId = loginId, body = UpdatePushConfigSend(loginId, enabled))
    }
}
