/*
 * Collects lesson snapshots with status 1 and prelect status 1 or 2. When a look-ahead window is
 * set, it keeps only those starting before network time plus the window. The window is a mutable
 * field read during invoke, so it must be set before calling.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.control.ControlFactory
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_

import io.objectbox.query.QueryBuilder

import io.objectbox.Box

internal class EffectiveLessonsQuery:Function1<Box<LessonSnapshotEntity>, List<LessonSnapshotEntity>>{

    /**
     * 是否根据开始时间过滤 lookAheadMillis 表示查找多久将要上的课程
     * lookAheadMillis 默认不启用，大于0时候启用
     */
    var lookAheadMillis = 0L

    override fun invoke(box: Box<LessonSnapshotEntity>): List<LessonSnapshotEntity> = box.query().apply {
        // 1.装载正常生效的课节
        equal(LessonSnapshotEntity_.status,1L)
        // 2.预讲状态只装载 “空闲” （直播/点播投屏都不启动）和 “直播投屏”
        and()
        `in`(LessonSnapshotEntity_.prelectStatus, intArrayOf(1,2))
        // 3.限定开始时间
        if (lookAheadMillis > 0){
            and()
            // Milliseconds are divided by 1000, so startTime is compared in seconds;
            // 1,700,000,000,000 ms plus a 600,000 ms window gives 1,700,000,600. Only an upper
            // bound is set, so lessons that already started also match.
            less(LessonSnapshotEntity_.startTime, (ControlFactory.mBasicController.currentNetworkTime+lookAheadMillis)/1000L)
        }
    }.build().find()


}
