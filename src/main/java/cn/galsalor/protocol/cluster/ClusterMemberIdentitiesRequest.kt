/*
 * Encodes a cluster id, a request type and a 4-byte member count, then each member's uid and
 * identity byte in list order.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

/**
 * 修改群组成员身份
 */
class ClusterMemberIdentitiesRequest(
    private val clusterId: Long,
    private val requestType: Short,
    private val memberIdentities: List<MemberIdentity>
) : EncodablePacket() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).putLong(clusterId).putShort(requestType).putInt(memberIdentities.size).apply {
            for (mem in memberIdentities) {
                putLong(mem.memberUid)
                put(mem.identity)
            }
        }.array()
    }

    override fun length(): Int {
        // The 14-byte header plus 9 bytes per member; two members give 14 + 18 = 32, and an empty
        // list yields only the header with a count of zero.
        return 8 + 2 + 4 + memberIdentities.size * (8 + 1)
    }
}
