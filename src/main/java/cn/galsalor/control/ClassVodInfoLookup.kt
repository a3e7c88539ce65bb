/*
 * Callback that returns the controller's class video info for one lesson snapshot's school, course
 * and lesson ids, passing through its nullable result.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassVodEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class ClassVodInfoLookup(
    private val entity: LessonSnapshotEntity
) : Function1<SchoolController, ClassVodEntity?> {

    override fun invoke(controller: SchoolController): ClassVodEntity? {
        return controller.getClassVodInfo(entity.schoolId, entity.courseId, entity.lessonId)
    }
}
