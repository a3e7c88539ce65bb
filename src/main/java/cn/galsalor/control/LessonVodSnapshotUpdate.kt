/*
 * Overwrites a lesson snapshot's VOD time tag in place, with no timestamp comparison.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

/**
 * 更新学程快照的 VOD 时间戳.
 */
class LessonVodSnapshotUpdate(private val vodTimeTag: Long) :
    (LessonSnapshotEntity) -> Unit {
    override fun invoke(t: LessonSnapshotEntity) {
        t.also { t.vodTimeTag = vodTimeTag }
    }
}
