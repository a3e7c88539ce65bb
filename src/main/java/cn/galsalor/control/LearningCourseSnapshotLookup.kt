/*
 * Function object that looks up one course snapshot by school and course id through the given
 * SnapshotController; the result may be null.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

/**
 * 查询某课程的快照
 */
class LearningCourseSnapshotLookup(
    private val schoolId: Long,
    private val courseId: Long
): (SnapshotController)-> CourseSnapshotEntity? {
    override fun invoke(controller: SnapshotController): CourseSnapshotEntity? {
        return controller.getCourseSnapshot(schoolId, courseId)
    }
}
