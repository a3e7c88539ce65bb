/*
 * Decodes a notice sent after admins change: cluster id, cluster type, then an int count followed
 * by that many member records read by ClusterMemberInfo from the same buffer.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 添加或减少管理员之后的通知。
 */
class ClusterAdminsInfo: ReceivedMessage() {

    override fun decode(buffer: ByteBuffer) {
        clusterId = buffer.getLong()
        type = buffer.getShort()
        val adminCount = buffer.getInt()
        // A count of zero gives an empty admins list.
        admins = List(adminCount) {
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
     * 被设置为管理员的列表
     * @see [ClusterMemberInfo]
     */
    lateinit var admins: List<ClusterMemberInfo>
}
