package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_
import l.b.a

/**
 * Only courses with status 1, type 1, released 0 and isExpiry 0 are returned, with no sort order.
 */
internal object SnapshotDaoGetStandardCourseSnapshots1 :
    (a<CourseSnapshotEntity>) -> MutableList<CourseSnapshotEntity> {

    override fun invoke(box: a<CourseSnapshotEntity>): MutableList<CourseSnapshotEntity> =
        box.i().apply {
            equal(CourseSnapshotEntity_.status, 1)
            and()
            equal(CourseSnapshotEntity_.type, 1)
            and()
            equal(CourseSnapshotEntity_.released, 0)
            and()
            equal(CourseSnapshotEntity_.isExpiry, 0)
        }.build().find()
}
