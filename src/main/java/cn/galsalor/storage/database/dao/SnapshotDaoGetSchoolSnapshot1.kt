/*
 * Looks up the school snapshot with the given schoolId; it returns null when none matches, and
 * only the first hit when several rows share that id.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity_
import io.objectbox.Box

internal class SnapshotDaoGetSchoolSnapshot1(private val schoolId: Long) :
    (Box<SchoolSnapshotEntity>) -> SchoolSnapshotEntity? {

    override fun invoke(box: Box<SchoolSnapshotEntity>): SchoolSnapshotEntity? = box.query().apply {
        equal(SchoolSnapshotEntity_.schoolId, schoolId)
    }.build().findFirst()
}
