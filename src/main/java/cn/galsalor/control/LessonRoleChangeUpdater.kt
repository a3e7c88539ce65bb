/*
 * Routes one class-user relation response into the snapshot store: the course-level relation goes
 * to the course snapshot for sid and courseId, and the class-level relation goes to the lesson
 * snapshot for sid, courseId and cid. Each snapshot keeps its own identity time tag, checked
 * separately, so one update can land while the other is skipped as stale.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ClassUserRelationResponse

class LessonRoleChangeUpdater(private val record: ClassUserRelationResponse) : (SnapshotController) -> Unit {

    override fun invoke(controller: SnapshotController) {
        // Update the course snapshot, then the lesson snapshot, each only if the identity is newer
        controller.updateCourseSnapshot(record.sid, record.courseId) { entity ->
            if(entity.identityTimeTag < record.courseUserRelation.timeTag) {
                // The tag is written together with the fields it guards, so any later record
                // carrying an older or equal tag is rejected by the check above.
                entity.identityTimeTag = record.courseUserRelation.timeTag
                entity.autoPayIdentity = record.courseUserRelation.autoPlayIdentity.toInt()
                entity.released = record.courseUserRelation.released.toInt()
                entity.isMaster = record.courseUserRelation.master.toInt()
            }
        }
        // Compares against the class-level relation's tag, not the course-level one.
        controller.updateLessonSnapshot(record.sid, record.courseId, record.cid) { entity ->
            if(entity.identityTimeTag < record.classUserRelation.timeTag) {
                entity.identityTimeTag = record.classUserRelation.timeTag
                entity.identity = record.classUserRelation.identity.toInt()
                entity.released = record.classUserRelation.released.toInt()
            }
        }
    }
}
