/*
 * Creates or refreshes the conversation row for one cluster. If no row exists under the cluster's
 * union id, it builds one from the cluster entity, the optional member info and the latest
 * message, then inserts it. Otherwise it updates the stored row in place from freshly looked-up
 * cluster, member and message data. Fields whose source lookup returns null keep their current
 * values.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberInfo
import cn.galsalor.storage.database.entity.im.IMConversationEntity
import cn.galsalor.storage.database.entity.im.ImStatusCodes
import cn.galsalor.utils.AppUtils

fun ChatController.onClusterChanged(clusterId: Long, clusterType: Short,
                                      info : ClusterMemberInfo? = null): Unit {

    logDebug("生成会话 $clusterId $clusterType $info")

    if (messageDao.getConversation(AppUtils.getUnionId(clusterId, clusterType)) == null) {
        // 添加到概览表
        logInfo("create conversation for clusterId" + clusterId + " and clusterType:" + clusterType)
        // The mapping does not follow the numbers in order: type 0 maps to secondState and type 1
        // maps to firstState.
        val type = when(clusterType.toInt()) {
            0 -> ImStatusCodes.secondState
            1 -> ImStatusCodes.firstState
            2 -> ImStatusCodes.thirdState
            else -> ImStatusCodes.unknownState
        }
        // Nothing is inserted when mClusterController is null or has no such cluster, so the
        // conversation stays absent until a later call.
        controlFactory.mClusterController?.getClusterWithConfig(clusterId, clusterType)?.let { clusterEntity ->
            val lastMessage = getLatestMessage(clusterId, clusterType)
            // Missing member info defaults to status -1 and settings 0. Without a latest message,
            // lastMsgId and timestamp are 0; otherwise the timestamp is realTimestamp in seconds.
            val entity = IMConversationEntity(
                    0L,
                    clusterEntity.small,
                    clusterEntity.displayName,
                    type,
                    clusterId,
                    clusterType,
                    AppUtils.getUnionId(clusterId, clusterType),
                    clusterEntity.sid,
                    clusterEntity.status,
                    info?.memberStatus ?: -1,
                    info?.memberSettings ?: 0,
                    lastMessage?.msgId ?: 0L,
                    lastMessage?.let { (it.realTimestamp / 1000).toInt() } ?: 0,
                    clusterEntity.userConfig.msgFlags,
                    clusterEntity.userConfig.readCursorMsgID)
            entity.lastDisplayMsg = lastMessage
            messageDao.insertConversation(entity)
        }
    } else {

        val cluster = controlFactory.mClusterController?.getClusterWithConfig(clusterId, clusterType)
        val member = controlFactory.mClusterController?.getMemberInfo(clusterId, clusterType, currentUid)
        val lastMessage = getLatestMessage(clusterId, clusterType)

        // Cluster, member and latest message are fetched before the update, so the lambda only
        // copies values. Each missing source leaves its fields untouched, but the title is always
        // recomputed.
        messageDao.updateConversation(clusterId, clusterType) {
            cluster?.let { clusterEntity ->
                it.sid = clusterEntity.sid
                it.clusterStatus = clusterEntity.status
            }
            member?.let { member ->
                it.ownerSettings = member.settings
                it.ownerStatus = member.status
            }
            it.title = getConversationTitle(clusterId, clusterType)
            cluster?.let { cluster -> it.avatar = cluster.small }
            cluster?.userConfig?.let { userConfig ->
                it.msgFlags = userConfig.msgFlags
                it.readCursorMsgId = userConfig.readCursorMsgID
            }
            lastMessage?.let { msg ->
                it.timestamp = (msg.realTimestamp / 1000).toInt()
                it.lastMsgId = msg.msgId
                it.lastDisplayMsg = msg
            }
            logDebug("create&update conversation -> clusterId:${it.clusterId} " +
                    "timestamp:${it.timestamp}")
        }
    }
}
