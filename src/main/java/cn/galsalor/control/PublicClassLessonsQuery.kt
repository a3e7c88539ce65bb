/*
 * Singleton query for lesson snapshots that passes the same first id array as
 * DoubleClassLessonsQuery and differs only in the second array.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

/**
 * 查询公开课的分集快照
 */
object PublicClassLessonsQuery : (SnapshotController)->List<LessonSnapshotEntity> {
    override fun invoke(controller: SnapshotController): List<LessonSnapshotEntity> {
        return controller.getLessonSnapshotsByIdPairs(
            intArrayOf(1, 2),
            intArrayOf(3, 6)
        )
    }
}
