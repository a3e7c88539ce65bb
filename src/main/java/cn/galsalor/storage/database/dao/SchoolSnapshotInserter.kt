/*
 * Writes a list of school snapshot entities into the box it is invoked with, wrapping the put in
 * ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity

import io.objectbox.Box

class SchoolSnapshotInserter(
    val entities: List<SchoolSnapshotEntity>,
) : (Box<SchoolSnapshotEntity>) -> Unit {

    override fun invoke(box: Box<SchoolSnapshotEntity>) {
        ObjectBox.runInTransaction(box) {
            // Entities with id zero are assigned new ids by put.
            box.put(entities)
        }
    }
}
