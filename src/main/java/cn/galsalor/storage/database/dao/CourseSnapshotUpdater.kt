/*
 * Writes one course snapshot entity into the box it is invoked with, wrapping the put in
 * ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

import io.objectbox.Box

class CourseSnapshotUpdater(
    val entity: CourseSnapshotEntity,
) : (Box<CourseSnapshotEntity>) -> Unit {

    override fun invoke(box: Box<CourseSnapshotEntity>) {
        ObjectBox.runInTransaction(box) {
            // Put overwrites the object stored under the same id.
            box.put(entity)
        }
    }
}
