/*
 * Selects lesson snapshots of type 1 or 6 with status 1, released 0, identity 1 to 4 and prelect
 * status 1 or 2, optionally limited to lessons that start after a time threshold.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.control.ControlFactory
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_
import io.objectbox.Box

/**
 * offsetMillis 大于 0 时，只取开始时间（秒）晚于当前网络时间加偏移的课节
 */
internal class SnapshotDaoGetRecentNormalLessons1(
    private val offsetMillis: Int
) : (Box<LessonSnapshotEntity>) -> MutableList<LessonSnapshotEntity> {

    override fun invoke(box: Box<LessonSnapshotEntity>): MutableList<LessonSnapshotEntity> = box.query().apply {
        `in`(LessonSnapshotEntity_.type, intArrayOf(1, 6))
        and()
        equal(LessonSnapshotEntity_.status, 1)
        and()
        equal(LessonSnapshotEntity_.released, 0)
        and()
        `in`(LessonSnapshotEntity_.identity, intArrayOf(1, 2, 3, 4))
        and()
        `in`(LessonSnapshotEntity_.prelectStatus, intArrayOf(1, 2))
        // A zero or negative offset adds no time condition. startTime is compared in seconds, so
        // the millisecond sum is divided by 1000: a network time of 5,000,000 plus an offset of
        // 30,000 gives 5,030, and greater keeps only startTime strictly above that.
        if (offsetMillis > 0) {
            and()
            greater(LessonSnapshotEntity_.startTime, (ControlFactory.mBasicController.currentNetworkTime + offsetMillis) / 1000)
        }
    }.build().find()
}
