/*
 * Writes a CourseUserRelation onto a CourseSnapshotEntity: autoPlayIdentity, master and released
 * through toInt, plus its time tag as identityTimeTag, with no check against the stored tag.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.CourseUserRelation
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

class OnCourseRelationIdentityEntity(private val relation : CourseUserRelation) : Function1<CourseSnapshotEntity,Unit> {
    override fun invoke(p1: CourseSnapshotEntity) {
        p1.autoPayIdentity = relation.autoPlayIdentity.toInt()
        p1.isMaster = relation.master.toInt()
        p1.released = relation.released.toInt()
        p1.identityTimeTag = relation.timeTag
    }
}
