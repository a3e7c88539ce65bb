/*
 * Stores the VodInfo's time tag as the LessonSnapshotEntity's vodTimeTag, leaving every other
 * field of the entity unchanged.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.VodInfo
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class OnCourseRelationVodEntity(private val vodInfo: VodInfo):Function1<LessonSnapshotEntity, Unit> {
    override fun invoke(p1: LessonSnapshotEntity) {
        p1.vodTimeTag = vodInfo.timeTag
    }
}
