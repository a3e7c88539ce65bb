/*
 * Lists course snapshots with status 1 and released 0 whose type is neither 2 nor 6, largest
 * course id first. Expired rows can optionally be kept.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.query.QueryBuilder

import io.objectbox.Box

internal class CourseSnapshotsQuery(private val includeExpired:Boolean):Function1<Box<CourseSnapshotEntity>, List<CourseSnapshotEntity>>{
    override fun invoke(box: Box<CourseSnapshotEntity>): List<CourseSnapshotEntity> = box.query().apply {
        // 生效的
        equal(CourseSnapshotEntity_.status,1L)
        and()
        notIn(CourseSnapshotEntity_.type, intArrayOf(2,6))
        and()
        equal(CourseSnapshotEntity_.released,0L)
        // When includeExpired is false, isExpiry == 0 is appended; when true, it is left out, so
        // expired and unexpired courses both match.
        if (!includeExpired){
            and()
            equal(CourseSnapshotEntity_.isExpiry,0L)
        }
        // Descending courseId puts the largest ids first, for example 30, 12, 5.
        order(CourseSnapshotEntity_.courseId, QueryBuilder.DESCENDING)
    }.build().find()
}
