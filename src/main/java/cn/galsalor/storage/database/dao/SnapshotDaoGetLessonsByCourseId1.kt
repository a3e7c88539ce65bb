/*
 * Queries lesson snapshots for rows that match the given schoolId and courseId and have status 1;
 * because the class is a function of the box, an instance is handed to whatever supplies the box.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_
import io.objectbox.Box

internal class SnapshotDaoGetLessonsByCourseId1(
    private val schoolId: Long,
    private val courseId: Long,
    private val includeAll: Boolean
) : (Box<LessonSnapshotEntity>) -> MutableList<LessonSnapshotEntity> {

    override fun invoke(box: Box<LessonSnapshotEntity>): MutableList<LessonSnapshotEntity> = box.query().apply {
        equal(LessonSnapshotEntity_.schoolId, schoolId)
        and()
        equal(LessonSnapshotEntity_.courseId, courseId)
        and()
        equal(LessonSnapshotEntity_.status, 1)

        // When includeAll is true, the released and identity checks are skipped, which widens the
        // result.
        if (!includeAll) {
            and()
            equal(LessonSnapshotEntity_.released, 0)
            and()
            `in`(LessonSnapshotEntity_.identity, intArrayOf(1, 2, 3, 4))
        }
    }.build().find()
}
