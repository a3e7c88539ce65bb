/*
 * Encodes the cluster id, cluster type and an int uid count, followed by each uid as eight bytes.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class ClusterUidListPacket(
    private val clusterId: Long,
    private val type: Short,
    private val uids: LongArray
): EncodablePacket() {
    override fun length(): Int {
        // For 2 uids the size is 8+2+4+16 = 30 bytes, exactly what encode writes.
        return 8 + 2 + 4 + 8 * uids.size
    }

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(clusterId)
        buffer.putShort(type)
        buffer.putInt(uids.size)
        uids.forEach {
            buffer.putLong(it)
        }
        return buffer.array()
    }

}
