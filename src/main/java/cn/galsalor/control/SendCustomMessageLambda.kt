/*
 * Wraps a room custom message in a send body and issues it over a client connection, with a fixed
 * request code and the login id that is current when the lambda is invoked.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.liveroom.RoomCustomMessage
import cn.galsalor.protocol.liveroom.RoomCustomMessageSend
import cn.galsalor.utils.AccountUtils

class SendCustomMessageLambda(
        private val message: RoomCustomMessage
) : (Medusa.ClientConnection) -> Unit {
    override fun invoke(connection: Medusa.ClientConnection) {
        // the boolean flag and the callback are left at their defaults
        connection.sendRequest(
                67503218,
                AccountUtils.getCurrentLoginId(),
                body = RoomCustomMessageSend(message)
        )
    }
}
