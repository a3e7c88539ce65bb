/*
 * Syncs school info for every school that the course snapshots reference, removing duplicate ids
 * so each school appears once in the request.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

class SyncCourseSchoolsAction(
    private val courses: List<CourseSnapshotEntity>
) : Function1<SchoolController, Unit> {

    override fun invoke(controller: SchoolController) {
        controller.syncMultipleSchoolInfo(courses.map { it.schoolId }.distinct().toLongArray())
    }
}
