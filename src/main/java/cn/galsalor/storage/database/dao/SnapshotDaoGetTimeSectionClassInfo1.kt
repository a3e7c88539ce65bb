/*
 * Pages through lesson snapshots with status 1, released 0 and identity 1 to 4 whose startTime
 * falls in a window, ordered by startTime so that offset and limit pick a consistent slice.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_
import io.objectbox.Box

internal class SnapshotDaoGetTimeSectionClassInfo1(
    private val startFrom: Int,
    private val startTo: Int,
    private val offset: Long,
    private val limit: Long
) : (Box<LessonSnapshotEntity>) -> MutableList<LessonSnapshotEntity> {

    override fun invoke(box: Box<LessonSnapshotEntity>): MutableList<LessonSnapshotEntity> = box.query().apply {
        equal(LessonSnapshotEntity_.status, 1)
        and()
        equal(LessonSnapshotEntity_.released, 0)
        and()
        `in`(LessonSnapshotEntity_.identity, intArrayOf(1, 2, 3, 4))
        and()
        // between includes both ends, so a lesson that starts exactly at startTo is counted; the
        // Int bounds are widened to Long for the call.
        between(LessonSnapshotEntity_.startTime, startFrom.toLong(), startTo.toLong())
        order(LessonSnapshotEntity_.startTime)
    }.build().find(offset, limit)
}
