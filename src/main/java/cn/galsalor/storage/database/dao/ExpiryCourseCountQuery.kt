package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.query.QueryBuilder

import lib.box.EntityBox

/**
 * 查询过期课程总数
 */
internal object ExpiryCourseCountQuery:Function1<EntityBox<CourseSnapshotEntity>, Long>{
    /**
     * Conditions match ExpiryCourseSnapshotsQuery; change both together so the total agrees with
     * the listed expired courses.
     */
    override fun invoke(box: EntityBox<CourseSnapshotEntity>): Long = box.query().apply {
        // 查询过期课程
        o(CourseSnapshotEntity_.isExpiry,0L)
        f(QueryBuilder.Operator.AND)
        // 只查询展示中的课程（正常+微课）
        p( CourseSnapshotEntity_.type, intArrayOf(2,6))
        r(CourseSnapshotEntity_.courseId, QueryBuilder.DESCENDING)
    }.c().b()
}
