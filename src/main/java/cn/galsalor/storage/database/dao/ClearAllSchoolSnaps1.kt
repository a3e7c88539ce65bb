/*
 * Deletes every SchoolSnapshotEntity in the given box with one removeAll call, run inside
 * ObjectBox.runInTransaction on that box.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity
import io.objectbox.Box

object ClearAllSchoolSnaps1 : (Box<SchoolSnapshotEntity>) -> Unit {

    override fun invoke(box: Box<SchoolSnapshotEntity>) {
        ObjectBox.runInTransaction(box) {
            box.removeAll()
        }
    }
}
