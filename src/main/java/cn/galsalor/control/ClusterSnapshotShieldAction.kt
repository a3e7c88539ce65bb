/*
 * Rewrites one stored cluster message into its shielded form when invoked with a ChatController.
 * The message is loaded by the cluster's id and type and the envelope's msgId, and the load
 * callback swaps the elem in place before saving it back.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ChatMessageEnvelope
import cn.galsalor.protocol.cluster.IMMessage
import cn.galsalor.protocol.cluster.MsgType
import cn.galsalor.protocol.decode.ClusterSnapInfo
import cn.galsalor.protocol.decode.MemberListResponse
import cn.galsalor.storage.database.entity.im.ImElemType
import cn.galsalor.storage.database.entity.im.IMShieldedElem
import com.google.gson.Gson

internal class ClusterSnapshotShieldAction(private val msg: IMMessage,private val clusterInfo:ClusterSnapInfo,snapshotController: SnapshotController,memberList:MemberListResponse):Function1<ChatController, Unit> {
    override fun invoke(chatController:ChatController) {
        // The cast requires msgData to be a ChatMessageEnvelope; any other type throws
        // ClassCastException before anything is loaded.
        val envelope = msg.msgData as ChatMessageEnvelope
        // If no stored message matches, the callback receives null and nothing is saved.
        chatController.loadMessage(clusterInfo.clusterId,clusterInfo.clusterType,envelope.message.msgId){ entity->
            // Replaces the stored message with a shielded elem that keeps the original elem as JSON
            if (entity != null) {
                // Only MsgType.SHIELDED maps to ImElemType.SHIELDED; every other msgType, not just
                // SHIELDED_SENSITIVE, yields SHIELDED_SENSITIVE.
                entity.elemType =
                        if (msg.msgType == MsgType.SHIELDED) ImElemType.SHIELDED else ImElemType.SHIELDED_SENSITIVE
                // The old elem's type and its Gson JSON are read before entity.elem is reassigned,
                // so the shielded elem keeps the original content; a null elem gives a null type
                // and the JSON text null.
                entity.elem = IMShieldedElem(envelope.operatorUid,envelope.timestamp,envelope.option,
                        entity.elem?.elemType,Gson().toJson(entity.elem),
                        if (msg.msgType == MsgType.SHIELDED) ImElemType.SHIELDED.name else ImElemType.SHIELDED_SENSITIVE.name)
                chatController.saveMessage(entity)
            }
        }
    }
}
