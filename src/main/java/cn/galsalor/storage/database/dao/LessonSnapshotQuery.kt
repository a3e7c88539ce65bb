/*
 * Looks up one lesson snapshot by school, course and lesson id combined. It returns null when no
 * row matches all three.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_

import io.objectbox.query.QueryBuilder

import io.objectbox.Box

internal class LessonSnapshotQuery(
        private val schoolId:Long,
        private val courseId:Long,
        private val lessonId:Long
):Function1<Box<LessonSnapshotEntity>,LessonSnapshotEntity?>{
    override fun invoke(box: Box<LessonSnapshotEntity>): LessonSnapshotEntity? = box.query().apply {
        equal(LessonSnapshotEntity_.schoolId,schoolId)
        and()
        equal(LessonSnapshotEntity_.courseId,courseId)
        // All three conditions are joined with and(); if several rows share the triple, findFirst
        // returns only one.
        and()
        equal(LessonSnapshotEntity_.lessonId,lessonId)
    }.build().findFirst()
}
