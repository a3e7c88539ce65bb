/*
 * Looks up the stored message by cluster id, type and the incoming msgId; the let yields null when
 * nothing matches, which is why invoke returns Unit?.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.IMMessage
import cn.galsalor.protocol.cluster.MsgType
import cn.galsalor.protocol.decode.ClusterSnapInfo
import cn.galsalor.protocol.decode.MemberListResponse
import cn.galsalor.storage.database.entity.im.IMShieldedElem

internal class ClusterSnapshotShieldUpdate(private val msg:IMMessage,private
val clusterInfo:ClusterSnapInfo,private
val snapshotController: SnapshotController,memberList:MemberListResponse):Function1<ChatController,Unit?>{
    // Restores a stored shielded message once the message is no longer shielded
    override fun invoke(chatController: ChatController) = chatController.getMessageByMsgId(clusterInfo.clusterId,clusterInfo.clusterType,msg.msgId)?.let{
        if (it.elem is IMShieldedElem){
            // Any msgType other than the two shielded kinds triggers the restore, which hands the
            // entity and the snapshotController to parseShieldedElem before saveMessage persists
            // it.
            if (msg.msgType != MsgType.SHIELDED && msg.msgType != MsgType.SHIELDED_SENSITIVE){
                SnapshotController.parseShieldedElem(snapshotController, it)
                chatController.saveMessage(it)
            }
        }
    }
}
