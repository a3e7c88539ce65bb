/*
 * Deletes every course snapshot whose id appears in the given array from the box it is invoked
 * with, and returns the count the query removed.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder

import io.objectbox.Box

class CourseByIdsRemover(
    val ids: LongArray,
) : (Box<CourseSnapshotEntity>) -> Long {

    override fun invoke(rankingBox: Box<CourseSnapshotEntity>): Long {
        val builder: QueryBuilder<CourseSnapshotEntity> = rankingBox.query()
        // One in-condition on the id property matches all the given ids in a single query.
        builder.`in`(CourseSnapshotEntity_.id, ids)
        val query: Query<CourseSnapshotEntity> = builder.build()
        // The count comes from the query's remove, not from the size of ids.
        return query.remove()
    }
}
