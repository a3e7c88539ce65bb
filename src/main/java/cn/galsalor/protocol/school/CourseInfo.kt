/*
 * Holds one course record and decodes it from a buffer in fixed wire order: fixed-width numeric
 * fields, then length-prefixed strings read through ProtocolUtils, then the creation time. parse
 * advances the buffer past the whole record, so callers such as CourseRelationInfo.parse can keep
 * reading the next field right after it.
 */
package cn.galsalor.protocol.school

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

data class CourseInfo(val sid: Long, val courseId: Long,
                      val timeTag: Long,
                      /**课程所有者UID*/
                      val masterUID: Long,
                      /**课程状态*/
                      val status: Byte,
                      /**课程类型*/
                      val type: Short,
                      /*课程属性*/
                      val attribute: Int,
                      /**课程過期时间*/
                      val expiryTime: Int,
                      /**课程公开时加入的学生上限*/
                      val publicStudentLimit: Int,
                      val courseName: String?,
                      /*课程默认自动管理员UID*/
                      val autoAppointTeacherUID: Long,
                      /**课程默认自动管理员名*/
                      val autoAppointTeacherName: String?,
                      /**应为avatarURL的不完整图片链接*/
                      val coursePhotoURL: String?,
                      val courseBrief: String?,
                      /**课程关键字*/
                      val courseKeywords: String?,
                      /**课件载体*/
                      val courseCourseWare: String?,
                      val courseCreateTime: Int

) {
    companion object {
        /**
         * Field reads must stay in this exact order, because each read starts where the previous
         * one ended; moving or dropping one shifts every later field.
         */
        fun parse(buffer: ByteBuffer): CourseInfo {
            val sid = buffer.long
            val courseId = buffer.long
            val timeTag = buffer.long
            val ownerUID = buffer.long
            val status = buffer.get()
            val type = buffer.short
            val attribute = buffer.int
            val expiryTime = buffer.int
            val publicMaxPeopleNum = buffer.int
            val courseName = ProtocolUtils.readString(buffer)
            val autoJoinUID = buffer.long
            val autoJoinMasterName = ProtocolUtils.readString(buffer)
            // This string is read only to move past it; its value is not kept.
            ProtocolUtils.readString(buffer)
            val description = ProtocolUtils.readString(buffer)
            val keyword = ProtocolUtils.readString(buffer)
            val courseWare = ProtocolUtils.readString(buffer)
            val createTime = buffer.int
            val coursePhotoURL = ProtocolUtils.parseAvatarCompatible(courseWare)

            // Arguments follow the constructor order, which differs from the read order: the photo
            // URL comes before description, keyword and courseware.
            return CourseInfo(sid, courseId, timeTag, ownerUID, status, type, attribute, expiryTime, publicMaxPeopleNum, courseName,
                    autoJoinUID, autoJoinMasterName, coursePhotoURL, description, keyword, courseWare, createTime
            )
        }
    }
}
