/*
 * Pairs a cluster's id and type with its last message, which may be null.
 */
package cn.galsalor.entity

import cn.galsalor.protocol.cluster.IMMessage

data class MessageSnapshot(
    val clusterId: Long,
    val clusterType: Short,
    val lastMsg: IMMessage?
)
