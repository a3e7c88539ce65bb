/*
 * Encodes a member operation request: command, mode, cluster id, a zero-terminated memo, then an
 * int count and, for each member, an eight-byte uid plus one identity byte.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * 群组成员操作
 *
 * @param clusterId 群组Id
 * @param members 成员Uid及身份
 */
class ClusterMembersRequest2(
    private val command: Short,
    private val mode: Byte,
    private val clusterId: Long,
    private val memo: String,
    private val members: List<MemberIdentity>
): EncodablePacket() {

    override fun length(): Int {
        // The size mirrors encode field by field. For a memo of 3 encoded bytes and 2 members it
        // is 2+1+8+3+1+4+18 = 37.
        return 2 + 1 + 8 + ProtocolUtils.getStringByteLength(memo) + 1 + 4 + 9 * members.size
    }

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putShort(command)
        buffer.put(mode)
        buffer.putLong(clusterId)
        // The trailing zero byte ends the memo and is the +1 counted in length.
        buffer.put(ProtocolUtils.toByteArray(memo)).put(0.toByte())
        buffer.putInt(this.members.size)
        this.members.forEach {
            buffer.putLong(it.memberUid)
            buffer.put(it.identity)
        }
        return buffer.array()
    }

}
