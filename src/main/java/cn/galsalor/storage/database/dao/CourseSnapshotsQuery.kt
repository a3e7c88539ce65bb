package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.query.QueryBuilder

import lib.box.EntityBox

internal class CourseSnapshotsQuery(private val includeExpired:Boolean):Function1<EntityBox<CourseSnapshotEntity>, List<CourseSnapshotEntity>>{
    override fun invoke(box: EntityBox<CourseSnapshotEntity>): List<CourseSnapshotEntity> = box.query().apply {
        // 生效的
        h(CourseSnapshotEntity_.status,1L)
        f(QueryBuilder.Operator.AND)
        // Types 2 and 6 are the shown courses (normal and micro), the same set CoursesQuery uses.
        p(CourseSnapshotEntity_.type, intArrayOf(2,6))
        f(QueryBuilder.Operator.AND)
        h(CourseSnapshotEntity_.released,0L)
        if (!includeExpired){
            // AND is added only together with its isExpiry condition; includeExpired true drops
            // both.
            f(QueryBuilder.Operator.AND)
            h(CourseSnapshotEntity_.isExpiry,0L)
        }
        r(CourseSnapshotEntity_.courseId, QueryBuilder.DESCENDING)
    }.c().e()
}
