/*
 * Counts course snapshots whose isExpiry is not 0 and whose type is neither 2 nor 6.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.query.QueryBuilder

import io.objectbox.Box

/**
 * 查询过期课程总数
 */
internal object ExpiryCourseCountQuery:Function1<Box<CourseSnapshotEntity>, Long>{
    override fun invoke(box: Box<CourseSnapshotEntity>): Long = box.query().apply {
        // 查询过期课程
        notEqual(CourseSnapshotEntity_.isExpiry,0L)
        and()
        // 只查询展示中的课程（正常+微课）
        notIn( CourseSnapshotEntity_.type, intArrayOf(2,6))
        // Ordering does not change the count. The conditions equal those of
        // ExpiryCourseSnapshotsQuery, so this total is the number of rows that query can page
        // through.
        order(CourseSnapshotEntity_.courseId, QueryBuilder.DESCENDING)
    }.build().count()
}
