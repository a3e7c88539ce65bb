/*
 * Returns every lesson snapshot the snapshot controller holds for the given school and course.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class HistoryMeetingsSnapQuery(
    private val school: Long,
    private val course: Long
) : (SnapshotController) -> List<LessonSnapshotEntity> {
    override fun invoke(controller: SnapshotController): List<LessonSnapshotEntity> {
        return controller.getLessonSnapshotsByCourse(school, course)
    }
}
