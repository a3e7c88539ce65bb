/*
 * Same four Long fields as ClassSnapshot, but a distinct type, so never equal to one.
 */
package cn.galsalor.entity

data class ClassVodSnapshot(
        val sid: Long,
        val courseId: Long,
        val cid: Long,
        val timeTag: Long
)
