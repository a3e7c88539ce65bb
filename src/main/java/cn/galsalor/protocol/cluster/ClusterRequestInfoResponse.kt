/*
 * Decodes a result code, a short count and then that many request records, parsing each record in
 * turn from the shared buffer.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 群组相关申请响应
 */
class ClusterRequestInfoResponse : ReceivedMessage() {
    var resultCode = 0
        private set
    lateinit var requestInfos: List<FriendRequestInfo>
    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        // The count is a signed short; a negative value makes the ArrayList constructor throw
        // IllegalArgumentException, and counts up to 32767 are accepted.
        val count = buffer.short
        requestInfos = ArrayList<FriendRequestInfo>(count.toInt()).apply {
            for (x in 0 until count) {
                add(FriendRequestInfo.FACTORY.parse(buffer))
            }
        }
    }
}
