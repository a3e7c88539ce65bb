/*
 * Copies the vod time tag onto a LessonSnapshotEntity only when the ClassVodInfo carries a
 * vodInfo; null leaves the entity untouched.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ClassVodInfo
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

class OnMultiClassVodEntity(private val classVodInfo :ClassVodInfo):Function1<LessonSnapshotEntity, Unit>{
    override fun invoke(p1: LessonSnapshotEntity) {
        classVodInfo.vodInfo?.let { p1.vodTimeTag = it.timeTag }
    }
}
