/*
 * Encodes member settings changes into a buffer sized by length(): four longs, the operation byte,
 * and the identity and exclude lists, each preceded by a one-byte count.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import java.nio.ByteBuffer

class MultiUpdateRoomMemberSettingsSend(
    private val courseId: Long,
    private val sid: Long,
    private val cid: Long,
    private val flags: Long,
    private val operation: OperationType,
    private val identities: List<RoomIdentity>,
    private val excludeUids: LongArray = longArrayOf()) : EncodablePacket() {

    override fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
            .putLong(courseId)
            .putLong(sid)
            .putLong(cid)
            .putLong(flags)
            .put(operation.operation)
            .put(identities.size.toByte())
            .put(identities.map(RoomIdentity::value).toByteArray())
            .put(excludeUids.size.toByte())

        excludeUids.forEach { buffer.putLong(it) }

        return buffer.array()
    }

    override fun length(): Int {
        // The size is four longs plus three single bytes (the operation and two counts), then one
        // byte per identity and eight per excluded id. For example, 2 identities and 1 id give
        // 32+3+2+8 = 45 bytes, and encode must write exactly that many.
        return 8*4 + 3 + identities.size + 8 * excludeUids.size
    }
}
