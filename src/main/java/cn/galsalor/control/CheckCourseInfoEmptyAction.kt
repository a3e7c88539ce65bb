/*
 * Groups course snapshots by school id, then asks the controller to sync course info once per
 * school with that school's course ids, in snapshot order.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

class CheckCourseInfoEmptyAction(
    private val courses: List<CourseSnapshotEntity>
) : Function1<SchoolController, Unit> {

    override fun invoke(controller: SchoolController) {
        val sortedCourseMap = mutableMapOf<Long, MutableList<CourseSnapshotEntity>>()
        courses.forEach {
            sortedCourseMap.getOrPut(it.schoolId) { arrayListOf() }.add(it)
        }
        sortedCourseMap.forEach { entry ->
            controller.syncCourseInfo(entry.key, entry.value.map { it.courseId })
        }
    }
}
