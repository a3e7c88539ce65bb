/*
 * Decodes a notice of members removed from a cluster: cluster id, cluster type, an int count, then
 * that many member records read in order by ClusterMemberInfo.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClusterMemberRemovalInfo: ReceivedMessage() {

    override fun decode(buffer: ByteBuffer) {
        clusterId = buffer.getLong()
        type = buffer.getShort()
        val removedMemCount = buffer.getInt()
        // A count of zero leaves delMembers as an empty list.
        delMembers = List(removedMemCount) {
            ClusterMemberInfo.parse(buffer)
        }
    }

    /**
     * 群组Id
     */
    var clusterId: Long = 0
        private set
    /**
     * 群组类型
     */
    var type: Short = 0
        private set
    /**
     * 被踢的成员列表
     * @see [ClusterMemberInfo]
     */
    lateinit var delMembers: List<ClusterMemberInfo>
}
