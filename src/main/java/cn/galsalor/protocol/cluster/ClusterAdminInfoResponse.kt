/*
 * Decodes a binary admin-list reply: a result code, then, only when it equals SUCCESS_CODE, the
 * cluster id, type, status and level, followed by an int count and that many member records parsed
 * by ClusterMemberInfo.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 群组管理员列表返回。
 */
class ClusterAdminInfoResponse: ReceivedMessage() {
    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.getInt()
        if (resultCode == SUCCESS_CODE) {
            clusterId = buffer.getLong()
            type = buffer.getShort()
            status = buffer.getShort()
            level = buffer.getShort()
            val adminCount = buffer.getInt()
            // Each record is read in order from the shared buffer, so the position must already
            // sit at the first record.
            adminInfos = List(adminCount) {
                ClusterMemberInfo.parse(buffer)
            }
        } else {
            // On failure nothing more is read: the scalar fields keep their zero defaults, and
            // adminInfos is set to an empty list so it is still initialized.
            adminInfos = listOf()
        }
    }

    /**
     * 申请结果返回码
     */
    var resultCode: Int = 0
        private set
    var clusterId: Long = 0
        private set
    var type: Short = 0
        private set
    var status: Short = 0
        private set
    var level: Short = 0
        private set
    /**
     * @see [ClusterMemberInfo]
     */
    lateinit var adminInfos: List<ClusterMemberInfo>
}
