/*
 * Turns a class-relation notification into a new lesson snapshot and saves it through the snapshot
 * controller. Lesson id, time tag, type, status, prelect status and start time come from the class
 * info. Identity, released flag and their own time tag come from the relation part.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ClassRelationInfoBody
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class AddClassNotifyHandler(
    private val notify: ClassRelationInfoBody
) : (SnapshotController) -> Unit {
    override fun invoke(controller: SnapshotController) {
        // Id and vod time tag are fixed at zero instead of being read from the notification.
        controller.saveLessonSnapshot(
            LessonSnapshotEntity(
                id = 0,
                lessonId = notify.classInfo.cid,
                schoolId = notify.sid,
                courseId = notify.courseId,
                infoTimeTag = notify.classInfo.timeTag,
                type = notify.classInfo.type.toInt(),
                status = notify.classInfo.status.toInt(),
                prelectStatus = notify.classInfo.prelectResult.toInt(),
                startTime = notify.classInfo.startTime,
                vodTimeTag = 0L,
                identityTimeTag = notify.classRelation.timeTag,
                identity = notify.classRelation.identity.toInt(),
                released = notify.classRelation.released.toInt()
            )
        )
    }
}
