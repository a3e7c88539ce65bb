/*
 * Loads every stored lesson snapshot with no filter or order.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

import io.objectbox.Box

internal object LessonSnapshotsQuery:Function1<Box<LessonSnapshotEntity>,List<LessonSnapshotEntity>>{
    /**
     * The whole box is read in one call, so the list grows with the table.
     */
    override fun invoke(box: Box<LessonSnapshotEntity>): List<LessonSnapshotEntity> = box.query().build().find()

}
