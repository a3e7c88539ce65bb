/*
 * Decodes a member list in a fixed order: cluster id, version, a counted run of member entries,
 * one skipped byte, then the update time.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 群成员集合信息包
 */
class ClusterMembers  : ReceivedMessage() {
    var clusterId: Long = 0L
        private set

    var version: Short = 0
        private set

    lateinit var memberInfos: List<ClusterMemberInfo>

    var updateTime: Long = 0L
        private set

    override fun decode(buffer: ByteBuffer) {
        clusterId = buffer.long
        version = buffer.short
        val count = buffer.int // 群成员的个数
        // Initial capacity is clamped to 0..remaining bytes, so a count of 1,000,000 with 200
        // bytes left reserves 200 slots; repeat still runs count times, and a negative count gives
        // an empty list.
        memberInfos = ArrayList<ClusterMemberInfo>(count.coerceIn(0, buffer.remaining())).apply {
            repeat(count) {
                add(ClusterMemberInfo.parse(buffer))
            }
        }
        buffer.get() // 跳过一个字节
        updateTime = buffer.long
    }
}
