package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.query.QueryBuilder

import java.util.Locale

import lib.box.EntityBox

internal class CoursesQuery(
        private val keyword:String,
        private val from:Long,
        private val to:Long
):Function1<EntityBox<CourseSnapshotEntity>,List<CourseSnapshotEntity>>{

    override fun invoke(box: EntityBox<CourseSnapshotEntity>): List<CourseSnapshotEntity> = box.query().apply {
        // 只查询展示中的课程（正常+微课）
        p(CourseSnapshotEntity_.type, intArrayOf(2,6))
        // An empty keyword adds no name filter, so every course of the shown types is listed.
        if (keyword.isNotEmpty()){
            f(QueryBuilder.Operator.AND)
            g(CourseSnapshotEntity_.courseName, keyword)
            f(QueryBuilder.Operator.OR)
            // Only the pinyin side is uppercased, with the default locale; the name side uses the
            // keyword as typed.
            g(CourseSnapshotEntity_.courseNamePinYin,keyword.toUpperCase(Locale.getDefault()))
        }
        r(CourseSnapshotEntity_.courseId, QueryBuilder.DESCENDING)
    }.c().f(from,to)
}
