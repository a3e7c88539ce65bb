/*
 * A singleton query that returns course snapshots with status 1, type 1, released 0 and isExpiry
 * 0; all four conditions are fixed, so there is no switch to include expired rows.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_
import io.objectbox.Box

internal object SnapshotDaoGetStandardCourseSnapshots1 :
    (Box<CourseSnapshotEntity>) -> MutableList<CourseSnapshotEntity> {

    override fun invoke(box: Box<CourseSnapshotEntity>): MutableList<CourseSnapshotEntity> =
        box.query().apply {
            equal(CourseSnapshotEntity_.status, 1)
            and()
            equal(CourseSnapshotEntity_.type, 1)
            and()
            equal(CourseSnapshotEntity_.released, 0)
            and()
            equal(CourseSnapshotEntity_.isExpiry, 0)
        }.build().find()
}
