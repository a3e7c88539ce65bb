package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity_

import io.objectbox.query.QueryBuilder

import lib.box.EntityBox

/**
 * All three ids must match, so a lessonId under another course or school is not found.
 */
internal class LessonSnapshotQuery(
        private val schoolId:Long,
        private val courseId:Long,
        private val lessonId:Long
):Function1<EntityBox<LessonSnapshotEntity>,LessonSnapshotEntity?>{
    override fun invoke(box: EntityBox<LessonSnapshotEntity>): LessonSnapshotEntity? = box.query().apply {
        h(LessonSnapshotEntity_.schoolId,schoolId)
        f(QueryBuilder.Operator.AND)
        h(LessonSnapshotEntity_.courseId,courseId)
        f(QueryBuilder.Operator.AND)
        h(LessonSnapshotEntity_.lessonId,lessonId)
    }.c().g()
}
