/*
 * Builds a course snapshot and a lesson snapshot from one class relation response and saves both
 * through a SnapshotController passed in as the function argument. The course row takes its time
 * tag and three flags from courseRelation. The lesson row takes its time tag and two flags from
 * classRelation. The other columns are filled with zero or empty values.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ClassRelationResponse
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class AppointedLessonLecturerSave(private val response: ClassRelationResponse) : (SnapshotController) -> Unit {
    override fun invoke(controller: SnapshotController) {
        // The course row is saved first, then the lesson row.
        controller.saveCourseSnapshot(
            CourseSnapshotEntity(
                0,
                response.courseId,
                response.sid,
                "",
                "",
                response.courseRelation.timeTag,
                0,
                0,
                0L,
                response.courseRelation.autoPlayIdentity.toInt(),
                response.courseRelation.released.toInt(),
                response.courseRelation.master.toInt(),
                0
            )
        )
        // The lesson row uses response.cid and response.sid, and refers to its course through
        // response.courseId.
        controller.saveLessonSnapshot(
            LessonSnapshotEntity(
                0,
                response.cid,
                response.sid,
                response.courseId,
                0L,
                0,
                0,
                0,
                0,
                0L,
                response.classRelation.timeTag,
                response.classRelation.identity.toInt(),
                response.classRelation.released.toInt(),
            )
        )
    }
}
