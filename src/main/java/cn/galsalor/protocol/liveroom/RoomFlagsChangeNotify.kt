/*
 * Decodes a room flags change notification: course, school and class ids, the flags and an
 * operation byte, then a byte-counted list of group ids and a byte-counted list of per-group flag
 * items. Both lists are lateinit and exist only after decode runs.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer
import java.util.ArrayList

/**
 * 房间标志变更通知
 */
class RoomFlagsChangeNotify:ReceivedMessage(){
    var courseId: Long = 0
    var schoolId: Long = 0
    var classId: Long = 0
    var flags: Long = 0
    var operation: Byte = 0x00
    lateinit var groupIds: MutableList<Byte>
    lateinit var affectedGroups: MutableList<RoomFlagsChangeGroupItem>

    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.getLong()
        schoolId = buffer.getLong()
        classId = buffer.getLong()
        flags = buffer.getLong()
        operation = buffer.get()
        // Counts are read unsigned, so 0xC8 gives 200 entries rather than -56, with at most 255.
        val groupCount = buffer.get().toInt() and 0xFF
        groupIds = ArrayList(groupCount)
        for (i in 0 until groupCount){
            groupIds.add(buffer.get())
        }
        val groupItemCount = buffer.get().toInt() and 0xFF
        affectedGroups = ArrayList<RoomFlagsChangeGroupItem>(groupItemCount).apply {
            for (i in 0 until groupItemCount){
                // Each item takes 9 bytes, the group byte then the flags long; Kotlin's
                // left-to-right argument evaluation fixes that read order.
                add(RoomFlagsChangeGroupItem(buffer.get(),buffer.getLong()))
            }
        }
    }

    data class RoomFlagsChangeGroupItem(val groupId:Byte = 0,val flags:Long = 0)
}
