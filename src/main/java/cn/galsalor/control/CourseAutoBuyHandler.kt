/*
 * Applies a course-relation notice to the course snapshot of its school and course. The
 * identity-related fields are copied only when the notice is newer.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.CourseRelationNotice
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

class CourseAutoBuyHandler(
    private val notify: CourseRelationNotice
) : (SnapshotController) -> Unit {
    override fun invoke(controller: SnapshotController) {
        controller.updateCourseSnapshot(
            schoolId = notify.sid,
            courseId = notify.courseId
        ) { snapshot: CourseSnapshotEntity ->
            val relation = notify.courseRelation
            // Only a relation time tag strictly above the stored identity time tag is applied.
            // Equal or older tags change nothing, so a repeated notice leaves the snapshot as it
            // was.
            if (snapshot.identityTimeTag < relation.timeTag) {
                snapshot.identityTimeTag = relation.timeTag
                snapshot.autoPayIdentity = relation.autoPlayIdentity.toInt()
                snapshot.released = relation.released.toInt()
                snapshot.isMaster = relation.master.toInt()
            }
        }
    }
}
