/*
 * Encodes a request to copy string lists between two groups: three long ids, source and target
 * group bytes, then colors, paths and caves, each as a count byte followed by zero-terminated
 * strings. length() sizes the buffer exactly, so encode() and length() must change together.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

class CopyGroupMoleDataSend(
        val courseId: Long,
        val schoolId: Long,
        val classId: Long,
        val sourceGroupId: Byte,
        val targetGroupId: Byte,
        val colors: List<String>,
        val paths: List<String>,
        val caves: List<String>
) : EncodablePacket() {
    override fun encode(): ByteArray {
        val bs = ByteBuffer.allocate(length())
        // Each count must fit in one byte; a larger list throws before anything is written.
        if (this.colors.size > 255 || this.paths.size > 255 || this.caves.size > 255) throw IllegalStateException("colors or paths or caves max size 255!!!")
        bs.putLong(this.courseId)
        bs.putLong(this.schoolId)
        bs.putLong(this.classId)
        bs.put(this.sourceGroupId)
        bs.put(this.targetGroupId)
        bs.put(this.colors.size.toByte())
        this.colors.forEach {
            bs.put(ProtocolUtils.toByteArray(it))
            bs.put(0)
        }
        bs.put(this.paths.size.toByte())
        this.paths.forEach {
            bs.put(ProtocolUtils.toByteArray(it))
            bs.put(0)
        }
        bs.put(this.caves.size.toByte())
        this.caves.forEach {
            bs.put(ProtocolUtils.toByteArray(it))
            bs.put(0)
        }

        return bs.array()
    }

    override fun length(): Int {
        var len = 0
        this.colors.forEach {
            len += ProtocolUtils.getStringByteLength(it) + 1
        }
        this.paths.forEach {
            len += ProtocolUtils.getStringByteLength(it) + 1
        }
        this.caves.forEach {
            len += ProtocolUtils.getStringByteLength(it) + 1
        }
        // Three ids plus five single bytes (two group ids and three counts) make 29; 3-byte
        // strings in lists of 2, 1 and 0 add 12, giving 41.
        len += 8 + 8 + 8 + 1 + 1 + 1 + 1 + 1
        return len
    }

}
