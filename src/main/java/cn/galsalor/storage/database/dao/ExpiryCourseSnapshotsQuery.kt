/*
 * Pages through expired course snapshots whose type is neither 2 nor 6, largest course id first.
 * It uses the same conditions that ExpiryCourseCountQuery counts.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.query.QueryBuilder

import io.objectbox.Box

internal class ExpiryCourseSnapshotsQuery(
        private val from:Long,private val to:Long):Function1<Box<CourseSnapshotEntity>, List<CourseSnapshotEntity>>{
    override fun invoke(box: Box<CourseSnapshotEntity>): List<CourseSnapshotEntity> = box.query().apply {
        // 查询过期课程
        notEqual(CourseSnapshotEntity_.isExpiry,0L)
        and()
        // 只查询展示中的课程（正常+微课）
        notIn(CourseSnapshotEntity_.type, intArrayOf(2,6))
        // find(from, to) takes from as an offset and to as a row limit; from 0, to 20 returns the
        // first 20 expired courses.
        order(CourseSnapshotEntity_.courseId, QueryBuilder.DESCENDING)
    }.build().find(from,to)
}
