/*
 * Fetches every lesson snapshot whose lessonId appears in the given list, with no ordering
 * applied; the list is turned into a primitive LongArray because the in condition takes one.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_
import io.objectbox.Box

internal class SnapshotDaoGetMeetings1(
    private val lessonIds: MutableList<Long>
) : (Box<LessonSnapshotEntity>) -> MutableList<LessonSnapshotEntity> {

    override fun invoke(box: Box<LessonSnapshotEntity>): MutableList<LessonSnapshotEntity> = box.query().apply {
        `in`(LessonSnapshotEntity_.lessonId, lessonIds.toLongArray())
    }.build().find()
}
