/*
 * Holds a school id and course id and, when invoked with a SnapshotController, returns that
 * controller's course snapshot lookup unchanged, which may be null.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

class CourseSnapshotLoader(private val sid: Long, private val courseId: Long) : (SnapshotController) -> CourseSnapshotEntity? {

    override fun invoke(controller: SnapshotController): CourseSnapshotEntity? {
        return controller.getCourseSnapshot(sid, courseId)
    }
}
