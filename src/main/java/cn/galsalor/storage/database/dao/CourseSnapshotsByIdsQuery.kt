package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import lib.box.EntityBox

internal class CourseSnapshotsByIdsQuery(private val courseIds:LongArray):Function1<EntityBox<CourseSnapshotEntity>, List<CourseSnapshotEntity>>{


    override fun invoke(box: EntityBox<CourseSnapshotEntity>): List<CourseSnapshotEntity> = box.query().apply {
        // courseIds is read when invoke runs, so changes to the array after construction show up
        // here.
        l(CourseSnapshotEntity_.courseId, courseIds)
    }.c().e()
}
