/*
 * Sends a room verify request over a client connection. The request is built from the course, sid
 * and cid given at construction and tagged with the current login id.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.liveroom.RoomVerifySend
import cn.galsalor.utils.AccountUtils

class QueryRoomLambda(
        private val courseId: Long,
        private val sid: Long,
        private val cid: Long,
        private val callback: ((ReceivedMessage) -> Unit)?
) : (Medusa.ClientConnection) -> Unit {
    /**
     * The nullable callback is forwarded as given, and the login id is read when the request is
     * sent, not when the lambda is constructed.
     */
    override fun invoke(connection: Medusa.ClientConnection) {
        // the boolean flag is left at its default
        connection.sendRequest(
                67502226,
                AccountUtils.getCurrentLoginId(),
                body = RoomVerifySend(courseId, sid, cid),
                callback = callback
        )
    }
}
