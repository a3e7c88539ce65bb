/*
 * Wraps SnapshotController.getCourseSnapshot as a function object that passes its two ids in
 * constructor order and returns the nullable course snapshot.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

class CourseSnapshotLookup(
    private val first: Long,
    private val second: Long,
) : (SnapshotController) -> CourseSnapshotEntity? {
    override fun invoke(controller: SnapshotController): CourseSnapshotEntity? {
        return controller.getCourseSnapshot(first, second)
    }
}
