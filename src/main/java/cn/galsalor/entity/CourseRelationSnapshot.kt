/*
 * Immutable record of two ids, a time tag and three bytes.
 */
package cn.galsalor.entity

data class CourseRelationSnapshot(
    val sid: Long,
    val courseId: Long,
    val timeTag: Long,
    val autoPayIdentity: Byte,
    val released: Byte,
    val master: Byte
)
