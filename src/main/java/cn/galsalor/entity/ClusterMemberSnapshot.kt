/*
 * Immutable record of one member's state within a cluster, with time tag.
 */
package cn.galsalor.entity

data class ClusterMemberSnapshot (
    val clusterId : Long,
    val clusterType : Short,
    val unionId : String?,
    val memberUid : Long,
    val timeTag : Long,
    val state : Byte
)
