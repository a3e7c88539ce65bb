package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.query.QueryBuilder

import lib.box.EntityBox

/**
 * Course ids are matched within one school, so the same courseId under another schoolId is not
 * returned.
 */
internal class CourseSnapshotQuery(
        private val schoolId:Long,
        private val courseId:Long
):Function1<EntityBox<CourseSnapshotEntity>,CourseSnapshotEntity?>{
    override fun invoke(box: EntityBox<CourseSnapshotEntity>): CourseSnapshotEntity? = box.query().apply {
        h(CourseSnapshotEntity_.schoolId, schoolId)
        f(QueryBuilder.Operator.AND)
        h(CourseSnapshotEntity_.courseId,courseId)
    }.c().g()
}
