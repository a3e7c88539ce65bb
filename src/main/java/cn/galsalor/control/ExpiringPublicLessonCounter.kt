/*
 * Adds to the shared IntRef, across every course from getIncompleteCourseSnapshots, each lesson
 * snapshot whose prelectStatus is 3, 4 or 5. A null list counts nothing, and the counter is never
 * reset here.
 */
package cn.galsalor.control

import kotlin.jvm.internal.Ref

/**
 * 统计各课程下授课状态为3、4、5的分集数量
 */
class ExpiringPublicLessonCounter(private val counter: Ref.IntRef): (SnapshotController)->Unit {
    override fun invoke(controller: SnapshotController) {
        controller.getIncompleteCourseSnapshots()?.forEach { snapshot->
            controller.getLessonSnapshotsByCourse(
                snapshot.schoolId, snapshot.courseId
            )?.forEach { childSnapshot->
                if (intArrayOf(3, 4, 5).contains(childSnapshot.prelectStatus)) counter.element++
            }
        }
    }
}
