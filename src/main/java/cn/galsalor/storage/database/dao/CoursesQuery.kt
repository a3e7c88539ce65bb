/*
 * Searches course snapshots by keyword against the name or the pinyin name and excludes types 2
 * and 6. It returns one page sorted by course id, descending.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity_

import io.objectbox.query.QueryBuilder

import java.util.Locale

import io.objectbox.Box

internal class CoursesQuery(
        private val keyword:String,
        private val from:Long,
        private val to:Long
):Function1<Box<CourseSnapshotEntity>,List<CourseSnapshotEntity>>{

    override fun invoke(box: Box<CourseSnapshotEntity>): List<CourseSnapshotEntity> = box.query().apply {
        // An empty keyword skips both text conditions, so only the type filter applies.
        if (keyword.isNotEmpty()){
            contains(CourseSnapshotEntity_.courseName, keyword)
            or()
            // Pinyin is matched against the upper-cased keyword under the default locale; "abc" is
            // looked up as "ABC".
            contains(CourseSnapshotEntity_.courseNamePinYin,keyword.uppercase(Locale.getDefault()))
        }
        // 只查询展示中的课程（正常+微课）
        notIn(CourseSnapshotEntity_.type, intArrayOf(2,6))
        // find(from, to) reads from as an offset and to as a maximum row count; from 20, to 10
        // gives sorted rows 21 to 30.
        order(CourseSnapshotEntity_.courseId, QueryBuilder.DESCENDING)
    }.build().find(from,to)
}
