/*
 * Applies a CourseUserRelation's autoPlayIdentity, released and master flags to a
 * CourseSnapshotEntity only when the relation's time tag is strictly newer than identityTimeTag.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.CourseUserRelation
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

class UpdateCourseIdentityEntity(private val relation : CourseUserRelation):Function1<CourseSnapshotEntity,Unit> {
    override fun invoke(p1: CourseSnapshotEntity) {
        // For example, stored 3 with incoming 4 applies, while stored 4 with incoming 4 is
        // skipped.
        if (p1.identityTimeTag < relation.timeTag) {
            p1.autoPayIdentity = relation.autoPlayIdentity.toInt()
            p1.released = relation.released.toInt()
            p1.isMaster = relation.master.toInt()
        }
    }
}
