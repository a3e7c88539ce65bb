/*
 * Applies a CourseInfo to a CourseSnapshotEntity when its time tag is not older than the stored
 * one, updating name, pinyin, status and type together.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.CourseInfo
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.utils.AppUtils

class UpdateCourseEntity protected constructor():Function1<CourseSnapshotEntity,Unit>{
    /**
     * Must be assigned before invoke runs; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var courseInfo: CourseInfo

    override fun invoke(entity: CourseSnapshotEntity) {
        if (entity.infoTimeTag <= courseInfo.timeTag){
            entity.infoTimeTag = courseInfo.timeTag
            entity.courseName = courseInfo.courseName
            entity.courseNamePinYin = AppUtils.toPinyin(courseInfo.courseName)
            entity.status = courseInfo.status.toInt()
            entity.type = courseInfo.type.toInt()
        }
    }
}
