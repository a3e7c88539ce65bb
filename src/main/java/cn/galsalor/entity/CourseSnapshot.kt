/*
 * Immutable ids and time tag, with no Parcelable or Gson annotations.
 */
package cn.galsalor.entity

data class CourseSnapshot(
    val sid: Long,
    val courseId: Long,
    val timeTag: Long
)
