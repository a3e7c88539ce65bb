/*
 * Holds one friend request entry decoded from a buffer.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

data class FriendRequestInfo(
        val uid: Long,
        val lastRequestMsg: String?,
        val lastRequestTimestamp: Int,
        val requestCount: Int
) {
    companion object {
        @JvmField
        val FACTORY = FriendRequestInfoFactory()
    }

    class FriendRequestInfoFactory {
        fun parse(buffer: ByteBuffer): FriendRequestInfo {
            // Kotlin evaluates arguments left to right, so this order is the wire order: an 8-byte
            // uid, a string, the timestamp int and the count int.
            return FriendRequestInfo(
                    buffer.getLong(),
                    ProtocolUtils.readString(buffer),
                    buffer.getInt(),
                    buffer.getInt()
            )
        }
    }
}
