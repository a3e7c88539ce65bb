/*
 * Writes a list of course snapshot entities into the box it is invoked with, wrapping the put in
 * ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

import io.objectbox.Box

class CourseSnapshotInserter(
    val entities: List<CourseSnapshotEntity>,
) : (Box<CourseSnapshotEntity>) -> Unit {

    override fun invoke(box: Box<CourseSnapshotEntity>) {
        ObjectBox.runInTransaction(box) {
            // Entities with id zero get new ids from put.
            box.put(entities)
        }
    }
}
