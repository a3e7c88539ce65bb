package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity_
import l.b.a

internal class SnapshotDaoGetSchoolSnapshot1(private val schoolId: Long) :
    (a<SchoolSnapshotEntity>) -> SchoolSnapshotEntity? {

    /**
     * Returns the first match, or null when no snapshot has this schoolId; further matches are
     * ignored.
     */
    override fun invoke(box: a<SchoolSnapshotEntity>): SchoolSnapshotEntity? = box.i().apply {
        equal(SchoolSnapshotEntity_.schoolId, schoolId)
    }.build().findFirst()
}
