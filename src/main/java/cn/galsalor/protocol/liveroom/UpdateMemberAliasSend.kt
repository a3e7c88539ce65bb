/*
 * Encodes an alias update as four longs, the alias bytes from ProtocolUtils.toByteArray and one
 * trailing zero byte.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class UpdateMemberAliasSend(private val alias: MemberAliasInfo) : EncodablePacket() {
    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.putLong(alias.courseId)
        buffer.putLong(alias.sid)
        buffer.putLong(alias.cid)
        buffer.putLong(alias.targetUid)
        buffer.put(ProtocolUtils.toByteArray(alias.alias))
        buffer.put(0)
        return buffer.array()
    }

    /**
     * 33 counts the four longs and the zero byte, and getStringByteLength must match the length of
     * the array that toByteArray returns.
     */
    override fun length(): Int =
        33 + ProtocolUtils.getStringByteLength(alias.alias)
}
