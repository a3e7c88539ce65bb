/*
 * Copies the course relation from a ClassOperationResponse onto a CourseSnapshotEntity: its time
 * tag, plus released, autoPlayIdentity and master, each converted with toInt, overwriting whatever
 * the entity held.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ClassOperationResponse
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

class OnCourseBuyChangedEntity(private val response :ClassOperationResponse):Function1<CourseSnapshotEntity,Unit>{
    override fun invoke(p1: CourseSnapshotEntity) {
        p1.identityTimeTag = response.relation.timeTag
        p1.released = response.relation.released.toInt()
        p1.autoPayIdentity = response.relation.autoPlayIdentity.toInt()
        p1.isMaster = response.relation.master.toInt()
    }
}
