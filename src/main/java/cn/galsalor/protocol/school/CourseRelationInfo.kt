/*
 * Decodes a course entry whose optional parts a flag byte selects: bit 0x01 adds a full
 * CourseInfo, bit 0x02 adds a user-course relation, and a count-prefixed ClassRelationInfo list
 * always follows.
 */
package cn.galsalor.protocol.school

import java.nio.ByteBuffer

data class CourseRelationInfo(
        val sid: Long, val courseId: Long,
        /**标志位，1代表带课程信息，2代表同时带上用户课程关系*/
        val courseFlags: Byte,
        val courseInfo: CourseInfo?,
        val courseRelation: CourseUserRelation?,
        /**课程中上课总次数*/
        val totalClassNum: Int,
        /**是否还有连续课程*/
        val hasContinue: Byte,
        /**连续课程关系列表*/
        val classRelationInfos: List<ClassRelationInfo>?

) {
    companion object {
        fun parse(byteBuffer: ByteBuffer): CourseRelationInfo {
            val sid = byteBuffer.long
            val courseId = byteBuffer.long
            val courseFlags = byteBuffer.get()
            // Each bit is tested alone, so 0x03 reads both parts, 0x02 reads only the relation,
            // and 0 reads neither, leaving both null.
            val hasCourseRelation = (courseFlags.toInt() and 0x02) == 0x02
            val hasCourseInfo = (courseFlags.toInt() and 0x01) == 0x01
            val courseInfo: CourseInfo? = if (hasCourseInfo) CourseInfo.parse(byteBuffer) else null
            val relation: CourseUserRelation? = if (hasCourseRelation) {
                // Kotlin evaluates arguments left to right, so the long and three bytes are read
                // in constructor order.
                CourseUserRelation(byteBuffer.long, byteBuffer.get(), byteBuffer.get(), byteBuffer.get())
            } else null
            val totalClassNum = byteBuffer.int
            val hasContinue = byteBuffer.get()
            // The list is read whatever hasContinue holds and is never null here; it is empty when
            // the count is zero or negative.
            val classRelationInfos = mutableListOf<ClassRelationInfo>().apply {
                val size = byteBuffer.int
                for (i in 0 until size) {
                    add(ClassRelationInfo.parse(byteBuffer))
                }
            }
            return CourseRelationInfo(
                    sid, courseId,
                    courseFlags,
                    courseInfo, relation,
                    totalClassNum, hasContinue,
                    classRelationInfos)
        }
    }
}
