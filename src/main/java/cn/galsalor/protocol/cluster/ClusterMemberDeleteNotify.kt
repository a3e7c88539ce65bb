/*
 * Decodes a member deletion notice by parsing the cluster info first and then the deleted member's
 * record from the same buffer.
 */
package cn.galsalor.protocol.cluster

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

/**
 * 群成员删除通知
 */
class ClusterMemberDeleteNotify : ReceivedMessage(){
    lateinit var clusterInfo: ClusterInfo
    //被删除的用户信息
    lateinit var delMemberInfo:ClusterMemberInfo
    override fun decode(buffer: ByteBuffer) {
        clusterInfo = ClusterInfo.parse(buffer)
        delMemberInfo = ClusterMemberInfo.parse(buffer)
    }
}
