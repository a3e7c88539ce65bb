/*
 * A stateless singleton query that returns lesson snapshots of type 3 or 4 with status 1, released
 * 0, identity 1 to 4 and prelect status 1 or 2. One shared object serves every caller, and no
 * ordering is applied.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_
import io.objectbox.Box

internal object SnapshotDaoGetRecentPublicLessons1 : (Box<LessonSnapshotEntity>) -> MutableList<LessonSnapshotEntity> {

    override fun invoke(box: Box<LessonSnapshotEntity>): MutableList<LessonSnapshotEntity> = box.query().apply {
        `in`(LessonSnapshotEntity_.type, intArrayOf(3, 4))
        and()
        equal(LessonSnapshotEntity_.status, 1)
        and()
        equal(LessonSnapshotEntity_.released, 0)
        and()
        `in`(LessonSnapshotEntity_.identity, intArrayOf(1, 2, 3, 4))
        and()
        `in`(LessonSnapshotEntity_.prelectStatus, intArrayOf(1, 2))
    }.build().find()
}
