/*
 * Counts lesson snapshots of type 1 with status 1, released 0, identity 1 to 4 and prelect status
 * 1 or 2, returning a Long without loading the rows.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_
import io.objectbox.Box

/**
 * 统计未结束课节的数量；schoolId 与 courseId 均不为 0 时只统计该课程
 */
internal class SnapshotDaoGetUnEndLessonCount1(
    private val schoolId: Long,
    private val courseId: Long
) : (Box<LessonSnapshotEntity>) -> Long {

    override fun invoke(box: Box<LessonSnapshotEntity>): Long = box.query().apply {
        // Both ids must be nonzero: schoolId 5 with courseId 0 drops both id conditions and counts
        // across all schools. The trailing and() joins the ids to the type condition.
        if (schoolId != 0L && courseId != 0L) {
            equal(LessonSnapshotEntity_.schoolId, schoolId)
            and()
            equal(LessonSnapshotEntity_.courseId, courseId)
            and()
        }
        equal(LessonSnapshotEntity_.type, 1)
        and()
        equal(LessonSnapshotEntity_.status, 1)
        and()
        equal(LessonSnapshotEntity_.released, 0)
        `in`(LessonSnapshotEntity_.identity, intArrayOf(1, 2, 3, 4))
        and()
        `in`(LessonSnapshotEntity_.prelectStatus, intArrayOf(1, 2))

    }.build().count()
}
