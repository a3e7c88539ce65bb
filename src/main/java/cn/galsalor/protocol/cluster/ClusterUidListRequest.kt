/*
 * Encodes a uid, type, flag and a count-prefixed list of 8-byte ids.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class ClusterUidListRequest(
        private val uid: Long,
        private val type: Short,
        private val flag: Byte,
        private val ids: LongArray
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(uid)
        buffer.putShort(type)
        buffer.put(flag)
        buffer.putInt(ids.size)
        ids.forEach {
            buffer.putLong(it)
        }
        return buffer.array()
    }

    /**
     * Two ids give 15 + 16 = 31 bytes.
     */
    override fun length(): Int = 8 + 2 + 1 + 4 + ids.size * 8
}
