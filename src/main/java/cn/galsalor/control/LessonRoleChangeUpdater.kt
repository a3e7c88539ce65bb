package cn.galsalor.control

import cn.galsalor.protocol.school.ClassUserRelationResponse

class LessonRoleChangeUpdater(private val record: ClassUserRelationResponse) : (SnapshotController) -> Unit {

    override fun invoke(controller: SnapshotController) {
        // Update the course snapshot, then the lesson snapshot, each only if the identity is newer
        controller.updateCourseSnapshot(record.sid, record.courseId) { entity ->
            if(entity.identityTimeTag < record.courseUserRelation.identityTimeTag) {
                // Course and lesson relations keep separate identity tags, so either update can
                // apply while the other is skipped.
                entity.identityTimeTag = record.courseUserRelation.identityTimeTag
                entity.autoPayIdentity = record.courseUserRelation.autoPayIdentity
                entity.released = record.courseUserRelation.released
                entity.master = record.courseUserRelation.master
            }
        }
        // Runs even when the course update was skipped, because the two checks are independent.
        controller.updateLessonSnapshot(record.sid, record.courseId, record.cid) { entity ->
            if(entity.identityTimeTag < record.classUserRelation.identityTimeTag) {
                entity.identityTimeTag = record.classUserRelation.identityTimeTag
                entity.identity = record.classUserRelation.identity
                entity.released = record.classUserRelation.released
            }
        }
    }
}
