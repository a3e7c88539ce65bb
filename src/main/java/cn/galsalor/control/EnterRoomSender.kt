/*
 * Sends the enter-room payload as a request over a client connection, tagged with the current
 * login id.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.liveroom.EnterRoomSend
import cn.galsalor.utils.AccountUtils

class EnterRoomSender(private val send: EnterRoomSend) : (Medusa.ClientConnection) -> Unit {
    override fun invoke(connection: Medusa.ClientConnection) {
        // 67502240: enter room command
        connection.sendRequest(67502240, AccountUtils.getCurrentLoginId(), false, send)
    }
}
