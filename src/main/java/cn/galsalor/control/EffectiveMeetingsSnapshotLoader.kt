/*
 * Looks up the lesson snapshot that matches one class entity.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

/**
 * 获取快照
 */
class EffectiveMeetingsSnapshotLoader(private val entity: ClassEntity)
    : (SnapshotController) -> LessonSnapshotEntity? {

    override fun invoke(controller: SnapshotController): LessonSnapshotEntity? {
        // The entity's sid, courseId and cid form the lookup key, and null means no snapshot is
        // stored.
        return controller.getLessonSnapshot(entity.sid, entity.courseId, entity.cid)
    }

}
