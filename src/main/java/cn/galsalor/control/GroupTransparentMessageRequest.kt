/*
 * Sends a prebuilt group transparent custom message over whichever client connection the request
 * is invoked with, tagged with the logged-in account.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.liveroom.GroupTransparentCustomMessageSend
import cn.galsalor.utils.AccountUtils

class GroupTransparentMessageRequest(private val send: GroupTransparentCustomMessageSend)
    : (Medusa.ClientConnection) -> Unit {
    override fun invoke(connection: Medusa.ClientConnection) {
        // The account id is read on each invocation, not at construction.
        val accountId = AccountUtils.getCurrentLoginId()
        // 67503392 is the command code of the group transparent message
        connection.sendRequest(67503392, accountId, false, send)
    }

}
