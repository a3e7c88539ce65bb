/*
 * Decodes a cluster member list: the cluster id, an 8-byte member type, a 4-byte count, and then
 * that many entries parsed one after another.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class ClusterMemberListResponse : ReceivedMessage() {

    var clusterId: Long = 0L
        private set
    var memberType: Short = 0
        private set
    lateinit var memberInfos: List<ClusterMemberInfo>

    override fun decode(buffer: ByteBuffer) {
        clusterId = buffer.getLong()
        memberType = buffer.getShort()
        val listSize = buffer.getInt()
        // The initial capacity is capped by the remaining bytes, so a huge count from the wire
        // cannot force a large allocation up front. A negative count gives an empty list.
        val list = ArrayList<ClusterMemberInfo>(listSize.coerceIn(0, buffer.remaining()))
        for (i in 0 until listSize) {
            list.add(ClusterMemberInfo.parse(buffer))
        }
        memberInfos = list
    }
}
