package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.liveroom.RoomEmotionMessageSend
import cn.galsalor.utils.AccountUtils

class SendEmotionMessageLambda(
        private val send: RoomEmotionMessageSend
) : (Medusa.ClientConnection) -> Unit {
    /**
     * The body is sent exactly as given; text and custom messages are wrapped before sending.
     */
    override fun invoke(connection: Medusa.ClientConnection) {
        // the boolean flag and the callback are left at their defaults
        connection.sendRequest(
                67503217,
                AccountUtils.getCurrentLoginId(),
                body = send
        )
    }
}
