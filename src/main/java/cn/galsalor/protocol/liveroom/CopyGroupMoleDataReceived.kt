/*
 * Decodes the reply to a group mole-data copy: a result code int, three long ids, source and
 * target group bytes, then colors, paths and caves, each an unsigned count byte followed by that
 * many strings read by ProtocolUtils.readString. Fields are filled in wire order from the buffer's
 * current position.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class CopyGroupMoleDataReceived : ReceivedMessage() {
    /**
     * Read first here, though CopyGroupMoleDataSend writes no result code.
     */
    var resultCode: Int = 0
    var courseId: Long = 0
    var schoolId: Long = 0
    var classId: Long = 0
    var sourceGroupId: Byte = 0
    var targetGroupId: Byte = 0
    var colors: List<String>? = null
    var paths: List<String>? = null
    var caves: List<String>? = null

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        courseId = buffer.long
        schoolId = buffer.long
        classId = buffer.long
        sourceGroupId = buffer.get()
        targetGroupId = buffer.get()
        // Masked to 0–255, so 0xFF reads as 255; a zero count leaves the list at its current
        // value, which is null on a fresh object.
        var count = buffer.get().toInt() and 0xFF
        if (count > 0) {
            colors = ArrayList<String>(count).apply {
                for (i in 0 until count) {
                    add(ProtocolUtils.readString(buffer))
                }
            }
        }
        count = buffer.get().toInt() and 0xFF
        if (count > 0) {
            paths = ArrayList<String>(count).apply {
                for (i in 0 until count) {
                    add(ProtocolUtils.readString(buffer))
                }
            }
        }
        count = buffer.get().toInt() and 0xFF
        if (count > 0) {
            caves = ArrayList<String>(count).apply {
                for (i in 0 until count) {
                    add(ProtocolUtils.readString(buffer))
                }
            }
        }
    }
}
