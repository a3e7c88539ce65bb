/*
 * Fetches the one course snapshot identified by school id and course id together, or null when
 * none is stored.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.query.QueryBuilder

import io.objectbox.Box

internal class CourseSnapshotQuery(
        private val schoolId:Long,
        private val courseId:Long
):Function1<Box<CourseSnapshotEntity>,CourseSnapshotEntity?>{
    override fun invoke(box: Box<CourseSnapshotEntity>): CourseSnapshotEntity? = box.query().apply {
        equal(CourseSnapshotEntity_.schoolId, schoolId)
        // Both ids must match; if several rows share the pair, findFirst returns only one of them.
        and()
        equal(CourseSnapshotEntity_.courseId,courseId)
    }.build().findFirst()
}
