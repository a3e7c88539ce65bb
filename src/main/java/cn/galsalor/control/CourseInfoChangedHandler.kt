/*
 * Copies a course-info response onto a stored course entity. A strictly newer time tag is
 * required, so older or repeated responses leave the entity as it is.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.CourseInfoResponse
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.utils.PictureUtils

class CourseInfoChangedHandler(
    private val response: CourseInfoResponse
) : Function1<CourseEntity, Unit> {
    override fun invoke(entity: CourseEntity) {
        val info = response.courseInfo
        if (info.timeTag > entity.timeTag) {
            entity.timeTag = info.timeTag
            entity.masterUid = info.masterUID
            entity.status = info.status.toInt()
            entity.type = info.type.toInt()
            entity.attribute = info.attribute
            entity.expiryTime = info.expiryTime
            entity.courseName = info.courseName
            entity.autoTeacherUid = info.autoAppointTeacherUID
            entity.autoTeacherName = info.autoAppointTeacherName
            // A null photo URL is passed to PictureUtils.parserAvatar as empty. If parsing or its
            // lPicUri yields null, the stored URL becomes an empty string.
            entity.photoUrl = PictureUtils.parserAvatar(info.coursePhotoURL.orEmpty())
                ?.lPicUri ?: ""
            entity.brief = info.courseBrief
            // The creation time is widened to Long before it is stored.
            entity.createTime = info.courseCreateTime.toLong()
            entity.courseware = info.courseCourseWare
        }
    }
}
