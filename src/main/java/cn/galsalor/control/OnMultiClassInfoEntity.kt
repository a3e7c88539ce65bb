/*
 * Applies a LessonInfo's classInfo to a LessonSnapshotEntity, copying time tag, start time,
 * status, prelect result and type.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.LessonInfo
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class OnMultiClassInfoEntity(private val lessonInfo: LessonInfo):Function1<LessonSnapshotEntity, Unit>{
    override fun invoke(p1: LessonSnapshotEntity) {
        val classInfo = lessonInfo.classInfo
        // Equal tags still apply, so stored 5 with incoming 5 rewrites the fields, while stored 6
        // with incoming 5 is skipped.
        if (p1.infoTimeTag <= classInfo.timeTag){
            p1.infoTimeTag = classInfo.timeTag
            p1.startTime = classInfo.startTime
            p1.status = classInfo.status.toInt()
            p1.prelectStatus = classInfo.prelectResult.toInt()
            p1.type = classInfo.type.toInt()
        }
    }
}
