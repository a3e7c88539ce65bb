/*
 * Reads and writes one policy entry as big-endian bytes: three flag bytes, a source uid, a
 * broadcast byte, then a count-prefixed list of target uids and a count-prefixed list of
 * TargetGroupItem entries. fromBuffer reads fields in the same order encode writes them, and
 * length() sizes the buffer that encode allocates, so all three must change together.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

class PolicyItem(val packetFamily: Byte,
                 val sourceFlag: Byte,
                 val sourceGroupId: Byte,
                 val sourceUId: Long,
                 val broadcast: Byte,
                 val targetUIds: LongArray,
                 val targetGroup: List<TargetGroupItem>) {
    companion object {
        @ExperimentalUnsignedTypes
        fun fromBuffer(buffer: ByteBuffer): PolicyItem {
            val packetFamily = buffer.get()
            val sourceFlag = buffer.get()
            val sourceGroupId = buffer.get()
            val sourceUId = buffer.long
            val broadcast = buffer.get()
            // Counts are two bytes read as unsigned, so 0xFFFF means 65535 entries, not -1.
            val count = buffer.short.toUShort()
            val targetUIds = Array(count.toInt()) {
                buffer.long
            }

            val groupCount = buffer.short.toUShort()
            // Each group item advances the shared buffer itself, so groups are read strictly one
            // after another.
            val targetGroup = Array(groupCount.toInt()) {
                TargetGroupItem.fromBuffer(buffer)
            }
            return PolicyItem(packetFamily, sourceFlag, sourceGroupId, sourceUId, broadcast, targetUIds.toLongArray(), targetGroup.toList())
        }
    }

    fun encode(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.put(packetFamily)
        buffer.put(sourceFlag)
        buffer.put(sourceGroupId)
        buffer.putLong(sourceUId)
        buffer.put(broadcast)
        buffer.putShort(targetUIds.size.toShort())
        targetUIds.forEach {
            buffer.putLong(it)
        }
        buffer.putShort(targetGroup.size.toShort())
        targetGroup.forEach {
            buffer.put(it.encode())
        }
        return buffer.array()
    }

    /**
     * Example: two target uids and no groups give 16 + 16 = 32 bytes.
     */
    fun length(): Int {
        // fixed part: three flag bytes, uid, broadcast flag and the two counts
        return (1 + 1 + 1 + 8 + 1 + 2 + 2) + (8 * targetUIds.size) + targetGroup.map {
            it.length()
        }.sum()
    }
}
