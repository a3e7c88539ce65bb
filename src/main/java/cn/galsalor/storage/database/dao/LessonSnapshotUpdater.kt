/*
 * Writes one lesson snapshot entity into the box it is invoked with, wrapping the put in
 * ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

import io.objectbox.Box

class LessonSnapshotUpdater(
    val entity: LessonSnapshotEntity,
) : (Box<LessonSnapshotEntity>) -> Unit {

    override fun invoke(box: Box<LessonSnapshotEntity>) {
        ObjectBox.runInTransaction(box) {
            // Put overwrites the object stored under the same id.
            box.put(entity)
        }
    }
}
