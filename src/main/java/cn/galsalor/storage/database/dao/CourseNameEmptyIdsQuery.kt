/*
 * Finds course snapshots whose name is missing, treating a null name and an empty string alike,
 * and returns the full entities.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.query.QueryBuilder

import io.objectbox.Box

/**
 * 获取名称为空的课程
 */
internal object CourseNameEmptyIdsQuery :Function1<Box<CourseSnapshotEntity>, List<CourseSnapshotEntity>> {
    override fun invoke(box: Box<CourseSnapshotEntity>): List<CourseSnapshotEntity> = box.query().apply {
        val courseName = CourseSnapshotEntity_.courseName
        // 课程名为 null
        isNull(courseName)
        // or() lets a row match on either condition; a name made only of spaces is not empty and
        // does not match.
        or()
        equal(courseName,"")
    }.build().find()
}
