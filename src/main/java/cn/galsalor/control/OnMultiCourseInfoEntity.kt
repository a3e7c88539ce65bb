/*
 * Applies a CourseInfo's time tag, type and status to a CourseSnapshotEntity only when the
 * incoming tag is strictly newer, so equal tags are skipped.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.CourseInfo
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

class OnMultiCourseInfoEntity(private val courseInfo : CourseInfo) : Function1<CourseSnapshotEntity,Unit>{
    override fun invoke(p1: CourseSnapshotEntity) {
        if (p1.infoTimeTag < courseInfo.timeTag){
            p1.infoTimeTag = courseInfo.timeTag
            p1.type = courseInfo.type.toInt()
            p1.status = courseInfo.status.toInt()
        }
    }
}
