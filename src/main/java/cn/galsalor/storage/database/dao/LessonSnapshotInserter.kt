/*
 * Writes a list of lesson snapshot entities into the box it is invoked with, wrapping the put in
 * ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

import io.objectbox.Box

class LessonSnapshotInserter(
    val entities: List<LessonSnapshotEntity>,
) : (Box<LessonSnapshotEntity>) -> Unit {

    override fun invoke(box: Box<LessonSnapshotEntity>) {
        ObjectBox.runInTransaction(box) {
            // Entities with id zero are assigned new ids by put.
            box.put(entities)
        }
    }
}
