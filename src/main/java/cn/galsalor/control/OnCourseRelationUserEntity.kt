/*
 * Sets a LessonSnapshotEntity's released flag, identity and identity time tag from a
 * ClassUserRelation, converting the first two with toInt and always overwriting.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ClassUserRelation
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class OnCourseRelationUserEntity(private val relation: ClassUserRelation):Function1<LessonSnapshotEntity,Unit> {
    override fun invoke(p1: LessonSnapshotEntity) {
        p1.released = relation.released.toInt()
        p1.identity = relation.identity.toInt()
        p1.identityTimeTag = relation.timeTag
    }
}
