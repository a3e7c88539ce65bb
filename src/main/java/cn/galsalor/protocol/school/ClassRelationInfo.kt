/*
 * Decodes a class relation whose optional parts are chosen by a leading flag byte.
 */
package cn.galsalor.protocol.school

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * 班级关系信息
 */
data class ClassRelationInfo(
        val classFlag: Byte,
        val classInfo: ClassInfo?,
        val classVodInfo: VodInfo?,
        val cid: Long,
        val classRelation: ClassUserRelation) {
    companion object {
        fun parse(buffer: ByteBuffer): ClassRelationInfo {
            val classFlag = buffer.get()
            // The arguments are read in source order: flag 0 skips class and vod info but reads
            // cid, flag 1 reads both infos with cid left at 0, any other flag reads all three, and
            // the 10-byte relation (one long, two bytes) is always read last.
            return ClassRelationInfo(classFlag = classFlag,
                    classInfo = if (classFlag.toInt() != 0) ClassInfo.parse(buffer) else null,
                    classVodInfo = if (classFlag.toInt() != 0) VodInfo(
                            timeTag = buffer.long,
                            activity = buffer.get(),
                            upload = ProtocolUtils.readString(buffer),
                            download = ProtocolUtils.readString(buffer)) else null,
                    cid = if (classFlag.toInt() != 1) buffer.long else 0,
                    classRelation = ClassUserRelation(buffer.long, buffer.get(), buffer.get()))
        }
    }
}
