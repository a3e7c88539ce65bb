/*
 * Deletes every CourseSnapshotEntity in the given box with one removeAll call, run inside
 * ObjectBox.runInTransaction on that box.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import io.objectbox.Box

object ClearAllSchoolSnaps2 : (Box<CourseSnapshotEntity>) -> Unit {

    override fun invoke(box: Box<CourseSnapshotEntity>) {
        ObjectBox.runInTransaction(box){
            box.removeAll()
        }
    }
}
