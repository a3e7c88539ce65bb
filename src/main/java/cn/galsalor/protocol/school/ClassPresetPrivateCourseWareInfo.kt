/*
 * Holds a user id paired with a preset private courseware string, decoded from a buffer.
 */
package cn.galsalor.protocol.school

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * 班级预设私人课件信息
 * @property uid 用户id
 * @property presetPrivateCourseWare 预设私人课件
 */
data class ClassPresetPrivateCourseWareInfo(val uid: Long,
                                            val presetPrivateCourseWare: String) {

    companion object {
        fun parse(buffer: ByteBuffer): ClassPresetPrivateCourseWareInfo {
            // Named arguments are evaluated in source order, so the 8-byte uid is read before the
            // string that ProtocolUtils.readString takes next.
            return ClassPresetPrivateCourseWareInfo(uid = buffer.long,
                                                    presetPrivateCourseWare = ProtocolUtils.readString(buffer))
        }
    }
}
