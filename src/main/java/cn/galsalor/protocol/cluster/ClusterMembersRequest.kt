/*
 * Encodes a request listing member identities for a cluster as a big-endian byte array.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class ClusterMembersRequest(
        private val clusterId: Long,
        private val type: Short,
        private val memberIdentities: List<MemberIdentity>
) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(clusterId)
        buffer.putShort(type)
        buffer.putInt(memberIdentities.size)
        memberIdentities.forEach {
            buffer.putLong(it.memberUid)
            buffer.put(it.identity)
        }
        return buffer.array()
    }

    /**
     * Each entry takes 9 bytes, an 8-byte uid and a 1-byte identity. For 3 entries the total is 14
     * + 27 = 41 bytes.
     */
    override fun length(): Int = 8 + 2 + 4 + memberIdentities.size * 9

}
