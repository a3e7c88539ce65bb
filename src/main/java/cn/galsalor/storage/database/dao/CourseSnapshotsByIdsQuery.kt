/*
 * Loads every course snapshot whose courseId appears in the given array, with no sorting applied.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.Box

internal class CourseSnapshotsByIdsQuery(private val courseIds:LongArray):Function1<Box<CourseSnapshotEntity>, List<CourseSnapshotEntity>>{


    override fun invoke(box: Box<CourseSnapshotEntity>): List<CourseSnapshotEntity> = box.query().apply {
        // Duplicate ids in the array add no extra rows, since each row is tested once for
        // membership.
        `in`(CourseSnapshotEntity_.courseId, courseIds)
    }.build().find()
}
