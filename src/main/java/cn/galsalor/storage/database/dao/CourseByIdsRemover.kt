package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder

import l.b.a

class CourseByIdsRemover(
    val ids: LongArray,
) : (a<CourseSnapshotEntity>) -> Long {

    /**
     * Unlike the inserters, nothing here is wrapped in runInTransaction.
     */
    override fun invoke(rankingBox: a<CourseSnapshotEntity>): Long {
        val builder: QueryBuilder<CourseSnapshotEntity> = rankingBox.i()
        // The whole ids array is used as given, not copied.
        builder.l(CourseSnapshotEntity_.id, ids)
        val query: Query<CourseSnapshotEntity> = builder.build()
        return query.h()
    }
}
