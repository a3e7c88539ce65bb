package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_
import l.b.a

/**
 * Always keeps status 1, released 0 and identity 1 to 4. Results come back in ascending startTime
 * order.
 */
internal class SnapshotDaoGetLessonsByPrelectStatus1(
    private val prelectStatuses: IntArray,
    private val types: IntArray
) : (a<LessonSnapshotEntity>) -> MutableList<LessonSnapshotEntity> {

    override fun invoke(box: a<LessonSnapshotEntity>): MutableList<LessonSnapshotEntity> = box.i().apply {
        equal(LessonSnapshotEntity_.status, 1)
        and()
        equal(LessonSnapshotEntity_.released, 0)
        and()
        `in`(LessonSnapshotEntity_.identity, intArrayOf(1, 2, 3, 4))

        // 数组为空时不加此条件
        if (!prelectStatuses.isNullOrEmpty()) {
            and()
            `in`(LessonSnapshotEntity_.prelectStatus, prelectStatuses)
        }

        // 数组为空时不加此条件
        if (!types.isNullOrEmpty()) {
            and()
            `in`(LessonSnapshotEntity_.type, types)
        }

        order(LessonSnapshotEntity_.startTime)
    }.build().find()
}
