/*
 * Copies status, type, prelect result, start time and time tag from a ClassInfo onto a
 * LessonSnapshotEntity, converting the numeric fields with toInt and never checking the existing
 * infoTimeTag.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ClassInfo
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class OnCourseRelationClassEntity(private val classInfo: ClassInfo):Function1<LessonSnapshotEntity,Unit> {
    override fun invoke(p1: LessonSnapshotEntity) {
        p1.status = classInfo.status.toInt()
        p1.type = classInfo.type.toInt()
        p1.prelectStatus = classInfo.prelectResult.toInt()
        p1.startTime = classInfo.startTime
        p1.infoTimeTag = classInfo.timeTag
    }

}
