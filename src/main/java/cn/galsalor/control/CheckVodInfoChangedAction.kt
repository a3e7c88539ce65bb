/*
 * Groups lesson snapshots by school and then by course, and requests a class video info sync for
 * each school and course pair with that pair's lesson ids as a LongArray.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class CheckVodInfoChangedAction(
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
                controller.syncClassVodInfo(
                    school.key,
                    course.key,
                    course.value.map {
                        it.lessonId
                    }.toLongArray()
                )
            }
        }
    }
}
