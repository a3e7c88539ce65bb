/*
 * Returns every school snapshot in the box, because the query is built with no conditions; an
 * empty box gives an empty list.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity
import io.objectbox.Box

internal object SnapshotDaoGetSchoolSnapshots1 :
    (Box<SchoolSnapshotEntity>) -> MutableList<SchoolSnapshotEntity> {

    override fun invoke(box: Box<SchoolSnapshotEntity>): MutableList<SchoolSnapshotEntity> =
        box.query().build().find()
}
