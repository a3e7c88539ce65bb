/*
 * Decodes one class record placed between a sid/courseId prefix and a trailing class-user
 * relation.
 */
package cn.galsalor.protocol.school

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 班级以及关系信息
 */
class ClassRelationInfoBody : ReceivedMessage() {

    /**
     * 用户ID
     */
    var sid: Long = 0
        private set

    /**
     * 机构ID
     */
    var courseId: Long = 0
        private set

    /**
     * 班级信息
     */
    lateinit var classInfo: ClassInfo

    /**
     * 与班级相关的关系信息
     */
    lateinit var classRelation: ClassUserRelation

    override fun decode(buffer: ByteBuffer) {
        sid = buffer.getLong()
        courseId = buffer.getLong()
        classInfo = ClassInfo.parse(buffer)
        // Works only because ClassInfo.parse leaves the position right after the record, so the
        // relation's long and then two bytes follow directly.
        classRelation =
                ClassUserRelation(buffer.getLong(), buffer.get(), buffer.get())
    }
}
