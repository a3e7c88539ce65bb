package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberInfo
import cn.galsalor.storage.database.entity.im.IMConversationEntity
import cn.galsalor.storage.database.entity.im.ImStatusCodes
import cn.galsalor.utils.AppUtils

/**
 * Inserts a conversation when none exists for the union id; otherwise refreshes the stored one
 * from the cluster, the member and the latest message.
 */
fun ChatController.createConversation(clusterId: Long, clusterType: Short,
                                      info : ClusterMemberInfo? = null): Unit {

    logDebug("生成会话 $clusterId $clusterType $info")

    if (messageDao.getConversationByUnionId(AppUtils.getUnionId(clusterId, clusterType)) == null) {
        // 添加到概览表
        logInfo("create conversation for clusterId" + clusterId + " and clusterType:" + clusterType)
        // Cluster types other than 0, 1 and 2 get unknownState.
        val type = when(clusterType.toInt()) {
            0 -> ImStatusCodes.secondState
            1 -> ImStatusCodes.firstState
            2 -> ImStatusCodes.thirdState
            else -> ImStatusCodes.unknownState
        }
        // If the cluster controller or the cluster is null, nothing is saved.
        controlFactory.getMClusterController()?.getClusterWithConfig(clusterId, clusterType)?.let { clusterEntity ->
            val lastMessage = getLatestMessage(clusterId, clusterType)
            // Without member info the status is -1 and the settings 0. Without a latest message,
            // the last id and timestamp are 0. The timestamp is in whole seconds, e.g. 2500
            // becomes 2.
            val entity = IMConversationEntity(
                    0L,
                    clusterEntity.getSmall(),
                    clusterEntity.getDisplayName(),
                    type,
                    clusterId,
                    clusterType,
                    AppUtils.getUnionId(clusterId, clusterType),
                    clusterEntity.getSid(),
                    clusterEntity.getStatus(),
                    info?.getMemberStatus() ?: -1,
                    info?.getMemberSettings() ?: 0,
                    lastMessage?.getMsgId() ?: 0L,
                    lastMessage?.let { (it.getRealTimestamp() / 1000).toInt() } ?: 0,
                    clusterEntity.getUserConfig().getMsgFlags(),
                    clusterEntity.getUserConfig().getReadCursorMsgID())
            entity.setLastDisplayMsg(lastMessage)
            messageDao.saveConversation(entity)
        }
    } else {

        // Each field below is overwritten only when its source is non-null. The title is always
        // recomputed.
        val cluster = controlFactory.getMClusterController()?.getClusterWithConfig(clusterId, clusterType)
        val member = controlFactory.getMClusterController()?.getClusterMemberEntity(clusterId, clusterType, currentUid)
        val lastMessage = getLatestMessage(clusterId, clusterType)

        messageDao.queryConversation(clusterId, clusterType) {
            cluster?.let { clusterEntity ->
                it.setSid(clusterEntity.getSid())
                it.setClusterStatus(clusterEntity.getStatus())
            }
            member?.let { member ->
                it.setOwnerSettings(member.getSettings())
                it.setOwnerStatus(member.getStatus())
            }
            it.setTitle(getConversationTitle(clusterId, clusterType))
            cluster?.let { cluster -> it.setAvatar(cluster.getSmall()) }
            cluster?.getUserConfig()?.let { userConfig ->
                it.setMsgFlags(userConfig.getMsgFlags())
                it.setReadCursorMsgId(userConfig.getReadCursorMsgID())
            }
            lastMessage?.let { msg ->
                it.setTimestamp((msg.getRealTimestamp() / 1000).toInt())
                it.setLastMsgId(msg.getMsgId())
                it.setLastDisplayMsg(msg)
            }
            logDebug("create&update conversation -> clusterId:${it.getClusterId()} " +
                    "timestamp:${it.getTimestamp()}")
        }
    }
}
