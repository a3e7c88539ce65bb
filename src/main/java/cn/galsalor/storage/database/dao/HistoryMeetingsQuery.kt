/*
 * Lists lesson snapshots with status 1, type 3 and prelect status 3, 4 or 5, the filter
 * HistoryMeetingIdsQuery uses. It can be limited to lesson ids below a given one and is sorted by
 * start time, newest first.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_

import io.objectbox.query.QueryBuilder

import io.objectbox.Box

internal class HistoryMeetingsQuery(
        private val lessonId: Long,
        private val to:Long
):Function1<Box<LessonSnapshotEntity>, List<LessonSnapshotEntity>>{
    override fun invoke(box: Box<LessonSnapshotEntity>): List<LessonSnapshotEntity> = box.query().apply {
        // 1.装载正常生效的课节
        equal(LessonSnapshotEntity_.status,1L)
        // 2.类型为视频会议
        and()
        equal(LessonSnapshotEntity_.type, 3L)
        // 3.只获取已经结束/正在上课/点播转换的，这类状态不可重新进课
        and()
        `in`(LessonSnapshotEntity_.prelectStatus, intArrayOf(3, 4, 5))
        // 4.从指定id开始
        if (lessonId>0){
            and()
            less(LessonSnapshotEntity_.lessonId, lessonId)
        }
        // The sorted rows are then capped by find(0, to): offset 0, at most to rows.
        order(LessonSnapshotEntity_.startTime, QueryBuilder.DESCENDING)
    }.build().find(0,to)
}
