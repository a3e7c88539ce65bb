/*
 * Predicate over course snapshots that is true when the course name is null or has zero length.
 */
package cn.galsalor.control

import android.text.TextUtils

import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

object CourseNameEmptyFilter : Function1<CourseSnapshotEntity, Boolean> {

    override fun invoke(course: CourseSnapshotEntity): Boolean {
        return TextUtils.isEmpty(course.courseName)
    }
}
