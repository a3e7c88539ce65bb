/*
 * Returns lesson snapshots with status 1, type 3 and prelect status 1 or 2. It uses the same
 * status filter as EffectiveLessonsQuery, narrowed to one type and without a time window.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_

import io.objectbox.query.QueryBuilder

import io.objectbox.Box

/**
 * 查询有效的视频会议课节
 *
 * 可以重新进入的视频会议课节
 */
    internal object EffectiveMeetingsQuery:Function1<Box<LessonSnapshotEntity>, List<LessonSnapshotEntity>>{
        override fun invoke(box: Box<LessonSnapshotEntity>): List<LessonSnapshotEntity> = box.query().apply {
            // 1.装载正常生效的课节
            equal(LessonSnapshotEntity_.status,1L)
            // 2.类型为视频会议
            and()
            equal(LessonSnapshotEntity_.type,3L)
            // 3.预讲状态只装载 “空闲” （直播/点播投屏都不启动）和 “直播投屏”
            and()
            // No order or paging is set, so every match is returned in the store's default order.
            `in`(LessonSnapshotEntity_.prelectStatus, intArrayOf(1, 2))
        }.build().find()

    }
