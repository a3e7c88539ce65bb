/*
 * Reads the course snapshot for the school and course named in a class-operation response and
 * returns it, which may be null.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ClassOperationResponse
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

class CourseBuyTimeTagQuery(
    private val response: ClassOperationResponse
) : (SnapshotController) -> CourseSnapshotEntity? {
    override fun invoke(controller: SnapshotController): CourseSnapshotEntity? {
        return controller.getCourseSnapshot(response.sid, response.courseId)
    }
}
