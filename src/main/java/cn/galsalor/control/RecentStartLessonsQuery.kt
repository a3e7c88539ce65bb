/*
 * Query function that fetches recent lesson snapshots and passes searchCount unchanged to
 * getRecentLessonSnapshots.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class RecentStartLessonsQuery(private val searchCount: Int): (SnapshotController)->List<LessonSnapshotEntity> {
    override fun invoke(controller: SnapshotController): List<LessonSnapshotEntity> {
        return controller.getRecentLessonSnapshots(searchCount)
    }
}
