package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_

import io.objectbox.query.PropertyQuery
import io.objectbox.query.QueryBuilder

import lib.box.EntityBox

/**
 * 查询已经不可进入的视频会议课节
 *
 * 不可以重新进入的视频会议课节
 *
 * 主要包含 结束中、结束授课、被抢占课程的 视频会议课节
 */
internal object HistoryMeetingIdsQuery:Function1<EntityBox<LessonSnapshotEntity>, LongArray>{
    /**
     * Same filter as HistoryMeetingsQuery, but returns only lessonId values as a LongArray instead
     * of whole entities.
     */
    override fun invoke(box: EntityBox<LessonSnapshotEntity>): LongArray {
        val query = box.query().apply {
            // 1.装载正常生效的课节
            h(LessonSnapshotEntity_.status,1L)
            // 2.类型为视频会议
            f(QueryBuilder.Operator.AND)
            h(LessonSnapshotEntity_.type, 3L)
            // 3.只获取已经结束/正在上课/点播转换的，这类状态不可重新进课
            f(QueryBuilder.Operator.AND)
            k(LessonSnapshotEntity_.prelectStatus, intArrayOf(3, 4, 5))
        }.c()
        // 4.返回会议id
        return PropertyQuery(query, LessonSnapshotEntity_.lessonId).a()
    }


}
