/*
 * Returns lesson snapshots with status 1, released 0 and identity 1 to 4, optionally narrowed by
 * prelect status and by type, sorted by startTime ascending.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_
import io.objectbox.Box

internal class SnapshotDaoGetLessonsByPrelectStatus1(
    private val prelectStatuses: IntArray,
    private val types: IntArray
) : (Box<LessonSnapshotEntity>) -> MutableList<LessonSnapshotEntity> {

    override fun invoke(box: Box<LessonSnapshotEntity>): MutableList<LessonSnapshotEntity> = box.query().apply {
        equal(LessonSnapshotEntity_.status, 1)
        and()
        equal(LessonSnapshotEntity_.released, 0)
        and()
        `in`(LessonSnapshotEntity_.identity, intArrayOf(1, 2, 3, 4))

        // 数组为空时不加此条件
        if (prelectStatuses.isNotEmpty()) {
            and()
            `in`(LessonSnapshotEntity_.prelectStatus, prelectStatuses)
        }

        // 数组为空时不加此条件
        if (types.isNotEmpty()) {
            and()
            `in`(LessonSnapshotEntity_.type, types)
        }

        // Ordering is set after all the conditions, so it applies to every matching row; for
        // example, prelectStatuses [1] with empty types returns all lessons with prelect status 1
        // of any type, earliest first.
        order(LessonSnapshotEntity_.startTime)
    }.build().find()
}
