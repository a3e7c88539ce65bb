package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

import lib.box.EntityBox

internal object LessonSnapshotsQuery:Function1<EntityBox<LessonSnapshotEntity>,List<LessonSnapshotEntity>>{
    /**
     * No conditions: every row, including ones whose status is not 1.
     */
    override fun invoke(box: EntityBox<LessonSnapshotEntity>): List<LessonSnapshotEntity> = box.query().c().e()

}
