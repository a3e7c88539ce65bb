/*
 * Decodes a list of class records plus one relation entry, with sid and courseId placed before a
 * counted ClassInfo list.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer
import java.util.ArrayList

class ClassInfoListBody : ReceivedMessage() {

    var sid: Long = 0
        private set

    var courseId: Long = 0
        private set

    lateinit var classInfoList: List<ClassInfo>

    lateinit var classRelation: ClassUserRelation

    override fun decode(buffer: ByteBuffer) {
        sid = buffer.long
        courseId = buffer.long
        val size = buffer.int
        val temp = ArrayList<ClassInfo>(size.coerceIn(0, buffer.remaining()))
        for (index in 0 until size) {
            temp.add(ClassInfo.parse(buffer))
        }
        classInfoList = temp
        // The relation follows the last record, and Kotlin evaluates arguments left to right, so
        // the long is read before the two bytes.
        classRelation = ClassUserRelation(buffer.long, buffer.get(), buffer.get())
    }
}
