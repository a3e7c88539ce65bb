/*
 * Returns only the lessonId values of lesson snapshots with status 1, type 3 and prelect status 3,
 * 4 or 5. The result is a LongArray rather than entities.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_

import io.objectbox.query.QueryBuilder

import io.objectbox.Box

/**
 * 查询已经不可进入的视频会议课节
 *
 * 不可以重新进入的视频会议课节
 *
 * 主要包含 结束中、结束授课、被抢占课程的 视频会议课节
 */
internal object HistoryMeetingIdsQuery:Function1<Box<LessonSnapshotEntity>, LongArray>{
    override fun invoke(box: Box<LessonSnapshotEntity>): LongArray {
        // The built query is kept in a variable so its property query can read the lessonId column
        // alone.
        val query = box.query().apply {
            // 1.装载正常生效的课节
            equal(LessonSnapshotEntity_.status,1L)
            // 2.类型为视频会议
            and()
            equal(LessonSnapshotEntity_.type, 3L)
            // 3.只获取已经结束/正在上课/点播转换的，这类状态不可重新进课
            and()
            // Prelect statuses 3 to 5 do not overlap the 1 and 2 used by EffectiveMeetingsQuery,
            // so no lesson appears in both results.
            `in`(LessonSnapshotEntity_.prelectStatus, intArrayOf(3, 4, 5))
        }.build()
        // 4.返回会议id
        return query.property(LessonSnapshotEntity_.lessonId).findLongs()
    }


}
