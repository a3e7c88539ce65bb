/*
 * Wraps a room text message in a send body and sends it over a client connection, with a fixed
 * request code and the login id that is current at invocation.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.liveroom.RoomTextMessage
import cn.galsalor.protocol.liveroom.RoomTextMessageSend
import cn.galsalor.utils.AccountUtils

class SendTextMessageLambda(
        private val message: RoomTextMessage
) : (Medusa.ClientConnection) -> Unit {
    override fun invoke(connection: Medusa.ClientConnection) {
        // the boolean flag and the callback are left at their defaults
        connection.sendRequest(
                67503216,
                AccountUtils.getCurrentLoginId(),
                body = RoomTextMessageSend(message)
        )
    }
}
