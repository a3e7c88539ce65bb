/*
 * Fetches lesson snapshots matching the values 1 and 2 through a single SnapshotController call.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

object TransferLessonsQuery : (SnapshotController) -> List<LessonSnapshotEntity> {
    override fun invoke(controller: SnapshotController): List<LessonSnapshotEntity> {
        return controller.getLessonSnapshots(intArrayOf(1, 2))
    }
}
