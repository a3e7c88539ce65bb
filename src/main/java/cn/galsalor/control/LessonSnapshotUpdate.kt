/*
 * Copies class info fields onto a lesson snapshot entity in place.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ClassInfo
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

/**
 * 根据学程信息 ClassInfo 更新学程快照的一部分属性;
 * 仅当 ClassInfo 的时间戳比快照中的 infoTimeTag 新时才更新.
 */
class LessonSnapshotUpdate(private val info: ClassInfo) :
    (LessonSnapshotEntity) -> Unit {
    override fun invoke(t: LessonSnapshotEntity) {
        // The comparison is strict, so equal or older tags change nothing; for example, snapshot
        // tag 5 and info tag 5 leave every field as it was.
        if (t.infoTimeTag < info.timeTag) {
            t.infoTimeTag = info.timeTag
            t.type = info.type.toInt()
            t.status = info.status.toInt()
            t.startTime = info.startTime
            t.prelectStatus = info.prelectResult.toInt()
        }
    }
}
