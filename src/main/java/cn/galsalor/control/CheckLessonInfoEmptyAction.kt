/*
 * Groups lesson snapshots by school id, then by course id within each school. It asks the
 * controller to sync class info once for each school and course pair, passing that pair's lesson
 * ids.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class CheckLessonInfoEmptyAction(
    private val lessons: List<LessonSnapshotEntity>
) : Function1<SchoolController, Unit> {

    override fun invoke(controller: SchoolController) {
        val sortedSchool = mutableMapOf<Long, MutableList<LessonSnapshotEntity>>()
        lessons.forEach {
            sortedSchool.getOrPut(it.schoolId) { arrayListOf() }.add(it)
        }
        val sortedCourse = mutableMapOf<Long, MutableList<LessonSnapshotEntity>>()
        sortedSchool.forEach { school ->
            sortedCourse.clear()
            school.value.forEach {
                sortedCourse.getOrPut(it.courseId) { arrayListOf() }.add(it)
            }
            sortedCourse.forEach { course ->
                controller.syncClassInfo(
                    school.key,
                    course.key,
                    course.value.map {
                        it.lessonId
                    }
                )
            }
        }
    }
}
