/*
 * Overwrites a CourseSnapshotEntity's type, status, name and info time tag from a CourseInfo, and
 * stores AppUtils.toPinyin of the same name so the pinyin field is always rewritten together with
 * the name.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.CourseInfo
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.utils.AppUtils

class OnCourseRelationCourseEntity(private val courseInfo: CourseInfo): Function1<CourseSnapshotEntity, Unit> {
    override fun invoke(p1: CourseSnapshotEntity) {
        p1.type = courseInfo.type.toInt()
        p1.status = courseInfo.status.toInt()
        p1.courseName = courseInfo.courseName
        p1.courseNamePinYin = AppUtils.toPinyin(courseInfo.courseName)
        p1.infoTimeTag = courseInfo.timeTag
    }
}
