/*
 * Decodes a result code, and on SUCCESS_CODE reads three ids, an unsigned group byte and a
 * count-prefixed list of int pairs into commandMap.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class NewEnterRoomCompleteReceivedBody : ReceivedMessage() {
    var resultCode = 0
    var courseId = 0L
    var schoolId = 0L
    var classId = 0L
    var groupId = 0
    var commandNum = 0

    var commandMap:ConcurrentMap<Int,Int> = ConcurrentHashMap()

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        if (resultCode == SUCCESS_CODE) {
            courseId = buffer.long
            schoolId = buffer.long
            classId = buffer.long
            groupId = buffer.get().toInt() and 0xFF
            commandNum = buffer.get().toInt() and 0xFF
            // The count byte is masked to 0–255, and each entry takes eight bytes.
            for (index in 0 until commandNum){
                // The key is read before the value. A repeated key replaces the earlier value.
                commandMap.put(buffer.int,buffer.int)
            }
        }
    }
}
