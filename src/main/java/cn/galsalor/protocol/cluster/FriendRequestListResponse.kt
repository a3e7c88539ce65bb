/*
 * Decodes a result code and a short-prefixed list of friend request entries.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class FriendRequestListResponse : ReceivedMessage() {
    var resultCode: Int = 0
        private set
    lateinit var requestInfos: List<FriendRequestInfo>

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.getInt()
        // The count is a signed 16-bit value, so at most 32767 entries are read.
        val count = buffer.getShort()
        val list = ArrayList<FriendRequestInfo>(count.toInt())
        for (i in 0 until count) {
            list.add(FriendRequestInfo.FACTORY.parse(buffer))
        }
        requestInfos = list
    }
}
