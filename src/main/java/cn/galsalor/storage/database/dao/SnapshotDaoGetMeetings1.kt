package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_
import l.b.a

internal class SnapshotDaoGetMeetings1(
    private val lessonIds: MutableList<Long>
) : (a<LessonSnapshotEntity>) -> MutableList<LessonSnapshotEntity> {

    override fun invoke(box: a<LessonSnapshotEntity>): MutableList<LessonSnapshotEntity> = box.i().apply {
        // lessonIds is read when invoke runs, so its contents at that moment decide the result.
        `in`(LessonSnapshotEntity_.lessonId, lessonIds.toLongArray())
    }.build().find()
}
