/*
 * Decodes an incremental group change notice in strict field order: the three ids, an operation
 * byte, then new groups, deleted group ids, modified groups and members, each list preceded by its
 * own count. The three group list counts are one unsigned byte (0–255), while the member count is
 * an unsigned short (0–65535).
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * @类名： GroupChangeNotify
 * @描述： 小组增量变更通知
 */
class GroupChangeNotify : ReceivedMessage() {
    var courseId = 0L
    var schoolId = 0L
    var classId = 0L
    var operation = 0
    lateinit var newGroups: List<SimpleGroupItem>
    lateinit var delGroups: List<Byte>
    lateinit var modGroups: List<SimpleGroupItem>
    lateinit var members: List<SimpleGroupMemberItem>


    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        schoolId = buffer.long
        classId = buffer.long
        // Read as unsigned so a byte of 0xFF becomes 255 rather than -1.
        operation = buffer.get().toUByte().toInt()
        val nG = buffer.get().toUByte().toInt()
        val newGroups = ArrayList<SimpleGroupItem>(nG)
        repeat(nG) {
            newGroups.add(SimpleGroupItem.fromBuffer(buffer))
        }
        this.newGroups = newGroups

        val nDelG = buffer.get().toUByte().toInt()
        delGroups = (0 until nDelG).map { _ -> buffer.get() }

        val nModG = buffer.get().toUByte().toInt()
        val modGroups = ArrayList<SimpleGroupItem>(nModG)
        repeat(nModG) {
            modGroups.add(SimpleGroupItem.fromBuffer(buffer))
        }
        this.modGroups = modGroups

        val mems = buffer.short.toUShort().toInt()
        val members = ArrayList<SimpleGroupMemberItem>(mems)
        repeat(mems) {
            // Each member item's parser also receives the operation value.
            members.add(SimpleGroupMemberItem.fromBuffer(buffer,operation.toByte().toUByte().toInt()))
        }
        this.members = members
    }
}
