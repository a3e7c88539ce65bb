package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity
import l.b.a

internal object SnapshotDaoGetSchoolSnapshots1 :
    (a<SchoolSnapshotEntity>) -> MutableList<SchoolSnapshotEntity> {

    /**
     * Returns every school snapshot, with no filter or sort order.
     */
    override fun invoke(box: a<SchoolSnapshotEntity>): MutableList<SchoolSnapshotEntity> =
        box.i().build().find()
}
