package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.query.QueryBuilder

import lib.box.EntityBox

/**
 * Same conditions and courseId order as ExpiryCourseCountQuery; from and to are passed unchanged
 * to the last call.
 */
internal class ExpiryCourseSnapshotsQuery(
        private val from:Long,private val to:Long):Function1<EntityBox<CourseSnapshotEntity>, List<CourseSnapshotEntity>>{
    override fun invoke(box: EntityBox<CourseSnapshotEntity>): List<CourseSnapshotEntity> = box.query().apply {
        // 查询过期课程
        o(CourseSnapshotEntity_.isExpiry,0L)
        f(QueryBuilder.Operator.AND)
        // 只查询展示中的课程（正常+微课）
        p(CourseSnapshotEntity_.type, intArrayOf(2,6))
        r(CourseSnapshotEntity_.courseId, QueryBuilder.DESCENDING)
    }.c().f(from,to)
}
