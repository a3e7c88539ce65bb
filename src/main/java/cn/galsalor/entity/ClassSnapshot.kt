/*
 * Immutable record of sid, courseId, cid and timeTag, compared by all four values.
 */
package cn.galsalor.entity

data class ClassSnapshot(
        val sid: Long,
        val courseId: Long,
        val cid: Long,
        val timeTag: Long
)
