/*
 * Singleton query that returns the pending lesson snapshots of a SnapshotController and can be
 * passed wherever a SnapshotController-to-list function is expected.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

/**
 * 查询待处理的分集快照
 */
object PendingLessonSnapshotsQuery : (SnapshotController)->List<LessonSnapshotEntity> {
    override fun invoke(controller: SnapshotController): List<LessonSnapshotEntity> {
        return controller.getPendingLessonSnapshots()
    }
}
