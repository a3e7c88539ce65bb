/*
 * Holds a cluster name lookup result: code, id, type and an optional name.
 */
package cn.galsalor.protocol.cluster

data class ClusterNameResultData(
        val resultCode: Int,
        val clusterId: Long,
        val clusterType: Short,
        val clusterName: String?
)
