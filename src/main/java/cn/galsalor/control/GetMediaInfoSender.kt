/*
 * Requests the room's media server info over a client connection, sending the given payload tagged
 * with the current login id.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.liveroom.RoomMediaServerInfoSend
import cn.galsalor.utils.AccountUtils

class GetMediaInfoSender(private val send: RoomMediaServerInfoSend) : (Medusa.ClientConnection) -> Unit {
    override fun invoke(connection: Medusa.ClientConnection) {
        // 67502224: room media server info command
        connection.sendRequest(
            67502224,
            AccountUtils.getCurrentLoginId(),
            false,
            send
        )
    }
}
