/*
 * Immutable, non-parcelable record of three ids, a Long tag and two Byte fields.
 */
package cn.galsalor.entity

data class ClassRelationSnapshot(
        val sid: Long,
        val courseId: Long,
        val cid: Long,
        val timeTag: Long,
        val identity: Byte,
        val released: Byte
)
