/*
 * Decodes a cluster detail reply in a fixed order: a sequence long, the cluster info, the user's
 * config, and then a counted list of member records, with each parser advancing the same buffer.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * 群组详细信息
 */
class ClusterDetail : ReceivedMessage() {
    var sequence = 0L
        private set
    lateinit var clusterInfo: ClusterInfo
    lateinit var clusterUserConfig: ClusterUserConfig
    lateinit var memberInfos: List<ClusterMemberInfo>
    override fun decode(buffer: ByteBuffer) {
        sequence = buffer.long
        clusterInfo = ClusterInfo.parse(buffer)
        clusterUserConfig = ClusterUserConfig.fromBuffer(buffer)
        val memberCount = buffer.int
        // The count is compared with the remaining bytes, not with a per-member size, so this only
        // bounds the list allocation; a count that passes can still underflow inside
        // ClusterMemberInfo.parse.
        if (memberCount < 0 || memberCount > buffer.remaining()) {
            throw BufferUnderflowException()
        }
        memberInfos = ArrayList<ClusterMemberInfo>(memberCount).apply {
            for (x in 0 until memberCount) {
                add(ClusterMemberInfo.parse(buffer))
            }
        }
    }
}
