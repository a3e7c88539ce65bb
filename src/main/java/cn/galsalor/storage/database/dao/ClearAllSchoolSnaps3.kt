/*
 * Deletes every LessonSnapshotEntity in the given box with one removeAll call, run inside
 * ObjectBox.runInTransaction on that box.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import io.objectbox.Box

object ClearAllSchoolSnaps3 : (Box<LessonSnapshotEntity>) -> Unit {

    override fun invoke(box: Box<LessonSnapshotEntity>) {
        ObjectBox.runInTransaction(box){
            box.removeAll()
        }
    }
}
