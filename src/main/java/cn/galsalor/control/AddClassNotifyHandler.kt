package cn.galsalor.control

import cn.galsalor.protocol.school.ClassRelationInfoBody
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class AddClassNotifyHandler(
    private val notify: ClassRelationInfoBody
) : (SnapshotController) -> Unit {
    override fun invoke(controller: SnapshotController) {
        // Builds a full lesson snapshot from the notify, with lesson fields from classInfo and
        // identity fields from classRelation. liveInfo always starts at 0.
        controller.saveLessonSnapshot(
            LessonSnapshotEntity(
                id = 0,
                lessonId = notify.classInfo.cid,
                schoolId = notify.sid,
                courseId = notify.courseId,
                infoTimeTag = notify.classInfo.timeTag,
                type = notify.classInfo.type,
                status = notify.classInfo.status,
                prelectStatus = notify.classInfo.prelectResult,
                startTime = notify.classInfo.startTime,
                liveInfo = 0L,
                identityTimeTag = notify.classRelation.identityTimeTag,
                autoPayIdentity = notify.classRelation.autoPayIdentity,
                keepHistory = notify.classRelation.keepHistory
            )
        )
    }
}
