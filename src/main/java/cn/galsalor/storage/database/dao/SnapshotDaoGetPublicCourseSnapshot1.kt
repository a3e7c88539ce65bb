/*
 * Lists course snapshots with status 1 or 2, type 3 or 4 and released 0, highest courseId first.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_
import io.objectbox.Box

internal class SnapshotDaoGetPublicCourseSnapshot1(
    private val includeExpired: Boolean
) : (Box<CourseSnapshotEntity>) -> MutableList<CourseSnapshotEntity> {

    override fun invoke(box: Box<CourseSnapshotEntity>): MutableList<CourseSnapshotEntity> = box.query().apply {
        `in`(CourseSnapshotEntity_.status, intArrayOf(1, 2))
        and()
        `in`(CourseSnapshotEntity_.type, intArrayOf(3, 4))
        and()
        equal(CourseSnapshotEntity_.released, 0)
        // When includeExpired is false, only rows with isExpiry 0 are kept; when it is true,
        // isExpiry is not checked at all.
        if (!includeExpired) {
            and()
            equal(CourseSnapshotEntity_.isExpiry, 0)
        }
        orderDesc(CourseSnapshotEntity_.courseId)
    }.build().find()
}
