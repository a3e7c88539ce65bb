/*
 * Singleton query that returns the lesson snapshots matching the two fixed int arrays passed to
 * getLessonSnapshotsByIdPairs.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

/**
 * 查询双师课的分集快照
 */
object DoubleClassLessonsQuery : (SnapshotController) -> List<LessonSnapshotEntity> {
    override fun invoke(controller: SnapshotController): List<LessonSnapshotEntity> {
        return controller.getLessonSnapshotsByIdPairs(
            intArrayOf(1, 2),
            intArrayOf(4)
        )
    }
}
