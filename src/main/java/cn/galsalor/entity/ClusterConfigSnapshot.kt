/*
 * Immutable record of a cluster's settings, including its read-cursor message id.
 */
package cn.galsalor.entity

data class ClusterConfigSnapshot(
    val clusterId : Long,
    val clusterType : Short,
    val unionId : String?,
    val timeTag : Long,
    val readCursorMsgId : Long
)
