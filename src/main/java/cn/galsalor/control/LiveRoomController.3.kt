package cn.galsalor.control

import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.protocol.liveroom.EnterRoomReceived
import cn.galsalor.protocol.liveroom.ExitRoomNotify
import cn.galsalor.protocol.liveroom.GroupChangeNotify
import cn.galsalor.protocol.liveroom.GroupTransparentCustomMessageReceived
import cn.galsalor.protocol.liveroom.MediaNetAddressReceived
import cn.galsalor.protocol.liveroom.MediaServerNameReceived
import cn.galsalor.protocol.liveroom.MemberAliasInfo
import cn.galsalor.protocol.liveroom.MemberEquipment
import cn.galsalor.protocol.liveroom.MemberLiteInfo
import cn.galsalor.protocol.liveroom.NewEnterRoomCompleteReceivedBody
import cn.galsalor.protocol.liveroom.RoomAllMediaServerInfoReceived
import cn.galsalor.protocol.liveroom.RoomFlagsChangeNotify
import cn.galsalor.protocol.liveroom.RoomMediaServerInfoReceived
import cn.galsalor.protocol.liveroom.SetNotReceivingCommandReceived
import cn.galsalor.protocol.liveroom.SetPacketForwardingTableStrategyNotify
import cn.galsalor.protocol.liveroom.SimpleGroupItem
import cn.galsalor.protocol.liveroom.UpdateMemberEquipmentsReceived
import cn.galsalor.protocol.liveroom.UpdateMemberSettingsReceived
import cn.galsalor.storage.database.dao.LiveRoomDao
import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.storage.database.entity.user.UserGeneralEntity
import cn.galsalor.utils.AccountUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps live-room members in LiveRoomDao in step with room protocol messages, and forwards state
 * changes to liveRoomStateListener.
 */
class LiveRoomController: BaseController(), BridgeObserver {

    /**
     * Volatile because the flag is read when server replies are handled, while it may be set
     * elsewhere.
     */
    @Volatile
    private var released            = false

    // 存储课程的coureId
    private var courseId            = 0L
    // 存储课程的SID
    private var sid                 = 0L
    // 存储课程的CID
    private var cid                 = 0L

    // 分组ID
    private var groupId             = 0

    // 进入教室完毕命令中的命令计数之和
    private var mediaState          = 0

    private var mediaIpAddress      : BasicController.IpAddressCursor?  = null
    @Volatile
    private var isRunning           = false
    private var serverName          = ""

    private val liveRoomDao         : LiveRoomDao
    private val ackedSeqIds         : MutableSet<Int>
    /**
     * Keyed by the unsigned group id (0..255). Concurrent because group notifications update it
     * while it may be read elsewhere.
     */
    private val groupItems          : ConcurrentHashMap<Int, SimpleGroupItem>


    var liveRoomStateListener: OnLiveRoomStateListener? = null

    private fun onSetPacketForwardingTableStrategy(notify: SetPacketForwardingTableStrategyNotify) {
        logInfo("group#分组转发表策略变动通知 cid:${notify.classId} courseId:${notify.courseId} sid:${notify.schoolId}")
        for (item in notify.policy){
            logInfo("group#分组转发表策略变动通知 packetFamily = ${item.packetFamily} SourceFlag = ${item.sourceFlag}")
            // Only packet families 2 and 3 with a positive source uid reach the listener; every
            // other policy item is only logged.
            if ((item.packetFamily == 2.toByte() || item.packetFamily == 3.toByte()) && item.sourceUId > 0L){
                // haveAll is true only when broadcast is 0 and there are no target users or target
                // groups. The listener gets the negation, so any broadcast or target passes true.
                val haveAll = item.broadcast == 0.toByte() && item.targetUIds.isEmpty() && item.targetGroup.isEmpty()
                liveRoomStateListener?.onGroupTeacherMediaReceiver(item.sourceUId, !haveAll)
            }
        }
    }

    private fun onEnterLiveRoom(received: EnterRoomReceived) {
        logInfo("group#EnterRoomReceived : ${received.resultCode}")
        // 进入课堂成功，本地保存在线用户

        if (received.resultCode == getSuccessCode()) {
            val existList       = mutableListOf<Long>()
            val noneExistList   = mutableListOf<Long>()
            // 课堂用户保存数据库操作
            received.roomInfo?.let { live ->

                val cluster: ClusterEntity?                 = clusterController { it.getLocalCluster(live.cid) }
                val members: List<ClusterMemberEntity>      = clusterController { it.getLocalClusterMembers(live.cid) } ?: emptyList()
                val uInfos: List<UserGeneralEntity>         = userController { it.getLocalUsers(live.members.map { member -> member.uid }) } ?: emptyList()

                val entities = live.members.map { member ->
                    if (member.uid == AccountUtils.getCurrentLoginId()){
                        // The mask reads the signed byte as 0..255, so a byte of -1 becomes 255.
                        // It must be set inside this map, because sendEnterRoomComplete below
                        // reads it.
                        groupId   = member.groupId.toInt() and 0xFF
                    }
                    val remarkName = cluster?.run {
                        // The cluster is cached but this member isn't. The uid is queued in
                        // existList for a later fetch, and the remark stays empty for now.
                        members.find { it.memberUid == member.uid }?.let { it.remark } ?: run {
                            existList.add(member.uid)
                            ""
                        }
                    } ?: run {
                        // With no cached cluster, the remark is looked up for each member instead
                        // of being queued.
                        clusterController { it.getMemberRemark(member.uid) } ?: ""
                    }

                    // The nickname in the packet wins. The local user cache is tried next. If both
                    // are empty, the uid goes to noneExistList.
                    val nickname = member.nickname.takeIf { it.isNotEmpty() } ?: run {
                        uInfos.find { it.uid == member.uid }?.let { it.nickName } ?: run {
                            noneExistList.add(member.uid)
                            ""
                        }
                    }
                    RoomMemberEntity(id = 0L, sid = live.sid, courseId = live.courseId, cid = live.cid, uid = member.uid, nickname = nickname,
                            online = member.online.state.toInt() and 0xFF, identity = member.identity.value.toInt() and 0xFF,
                            groupId = member.groupId.toInt() and 0xFF, role = member.role.toInt() and 0xFF,
                            invisible = member.invisible.toInt() and 0xFF, plannedGroupId = member.plannedGroupId.toInt() and 0xFF,
                            plannedInvisible = member.plannedInvisible.toInt() and 0xFF, plannedRole = member.plannedRole,
                            equipments = member.equipments, alias = member.alias, remarkName = remarkName, mobile = member.mobile,
                            clientType = member.clientType.value, clientOsFlag = member.clientOsFlag, userFlag = member.userSettings.flags,
                            stageTime = member.userSettings.stageTime, allowEnterTime = member.userSettings.allowEnterTime)
                }
                // Rows are written before the listener is told, so onEnterLiveRoom can read them
                // from the database.
                liveRoomDao.insertRoomMember(entities)

                // noneExistList is only sent along with this call, so it is not fetched when
                // existList is empty.
                if (existList.isNotEmpty()) {
                    clusterController { it.fetchClusterMembers(live.cid, existList, noneExistList) }
                }

                liveRoomStateListener?.onEnterLiveRoom(live)

                // 进入课堂完成后，拉取媒体服务信息
                requestMediaServerInfo(getBasicController().getPubClientIP(), ackedSeqIds.toIntArray())

                sendEnterRoomComplete(groupId)
            }
        }
    }

    private fun onMemberExitNotify(notify: ExitRoomNotify){
        logInfo("用户退出通知 ${notify.exitRoomInfo.cid} ${notify.exitRoomInfo.uid} ${notify.exitRoomInfo.reason}")
        // 用户退出通知
        liveRoomDao.updateRoomMember(sid = notify.exitRoomInfo.sid, courseId = notify.exitRoomInfo.courseId, cid = notify.exitRoomInfo.cid, uid = notify.exitRoomInfo.uid) {
            // The member row is kept and only marked offline.
            it.online = 0
        }

        liveRoomStateListener?.onMemberExitNotify(notify)
    }

    private fun onGroupTransparentMessageReceived(received: GroupTransparentCustomMessageReceived) {
        logInfo("分组组间透传自定义消息 " +
                " cid:${received.classId}" +
                " courseId:${received.courseId}" +
                " sid:${received.schoolId}" +
                " time:${received.sendTime} ")
        liveRoomStateListener?.onGroupPhotoNotify(received.getData())
    }

    private fun onGroupChangeNotify(notify: GroupChangeNotify) {
        logInfo("group#分组变更通知 ${notify.operation} NEW : ${notify.newGroups.size} DEL : ${notify.delGroups.size} MOD: ${notify.modGroups.size} M : ${notify.members.size}")
        // 删除原有分组数据，合并新增分组数据，更新已有分组数据
        if (notify.delGroups.isNotEmpty()){
            // Deletes run before additions, so an id listed in both delGroups and newGroups ends
            // up present.
            notify.delGroups.forEach {
                groupItems.remove((it.toInt() and 0xFF))
            }
        }
        if (notify.newGroups.isNotEmpty()){
            notify.newGroups.forEach {
                groupItems[(it.groupId.toInt() and 0xFF)] = it
            }
        }
        if (notify.modGroups.isNotEmpty()){
            notify.modGroups.forEach {
                // A modification only replaces a group that is already known. Unknown ids are
                // dropped rather than added.
                if (groupItems.containsKey(it.groupId.toInt() and 0xFF)){
                    groupItems[(it.groupId.toInt() and 0xFF)] = it
                }
            }
        }

        // Other operation values leave member rows unchanged, but the listener below is still
        // notified.
        when (notify.operation) {
            0x00 -> {
                for (item in notify.members) {
                    // The row key uses the stored sid, courseId and cid, not ids from the
                    // notification.
                    liveRoomDao.updateRoomMember(sid = sid, courseId = courseId, cid = cid, uid = item.userId) {
                        it.groupId = item.groupId.toInt() and 0xFF
                    }
                }
            }
            0x01 -> {
                for (item in notify.members) {
                    liveRoomDao.updateRoomMember(sid = sid, courseId = courseId, cid = cid, uid = item.userId) {
                        it.groupId = item.groupId.toInt() and 0xFF
                    }
                }
            }
        }

        liveRoomStateListener?.onGroupChangeNotify(notify.operation)
    }

    private fun onRoomFlagsChangeNotify2(notify: RoomFlagsChangeNotify) {
        logInfo("onRoomFlagsChangeNotify-> flag = ${notify.flags} affectedGroups.size = ${notify.affectedGroups.size}")
        liveRoomStateListener?.onRoomFlagsChangeNotify(notify)
    }

    private fun onMemberNicknameNotify(info: MemberLiteInfo) {
        logInfo("更新成员昵称 ${info.cid} ${info.nickname}")
        liveRoomDao.updateRoomMember(sid = info.sid, courseId = info.courseId, cid = info.cid, uid = info.targetUid) {
            it.nickname = info.nickname
        }
    }

    private fun onUserSettings(received: UpdateMemberSettingsReceived) {
        logInfo("接收 修改教室用户设置 ${received.flags}")
        liveRoomDao.updateRoomMember(sid = received.sid, courseId = received.courseId, cid = received.cid, uid = received.targetUid) {
            it.userFlag = received.flags
        }
    }

    /**
     * 修改教室用户设备标志位
     */
    private fun onMemberEquipments(received: UpdateMemberEquipmentsReceived) {
        logInfo("接收 修改教室用户装备标志位")
        // A null equipment payload is ignored.
        received.equipment?.let { equipment ->
            liveRoomDao.updateRoomMember(sid = equipment.sid, courseId = equipment.courseId, cid = equipment.cid, uid = equipment.targetUid) {
                it.equipments = equipment.equipments
            }
        }
    }

    private fun onMemberAliasNotify(info: MemberAliasInfo) {
        logInfo("修改教室用户别名通知 ${info.cid} ${info.alias}")
        liveRoomDao.updateRoomMember(sid = info.sid, courseId = info.courseId, cid = info.cid, uid = info.targetUid) {
            it.alias = info.alias
        }
    }

    private fun onMemberEquipmentsNotify(equipment: MemberEquipment?) {
        equipment?.let { changed ->
            liveRoomDao.updateRoomMember(sid = changed.sid, courseId = changed.courseId, cid = changed.cid, uid = changed.targetUid) {
                it.equipments = changed.equipments
            }
            liveRoomStateListener?.onMemberEquipmentsNotify(changed)
        }

    }

    private fun onNewEnterRoomComplete(body: NewEnterRoomCompleteReceivedBody) {
        logInfo("group#接收新进入教室完毕命令 result ：${body.resultCode} classId : ${body.classId} command : ${body.commandMap}")
        // The command counts are summed. For counts {a=0, b=2} the state is 2 and nothing is
        // reported. Only a sum of 0 reports completion with 100.
        val state           = body.commandMap.map { it.value }.sum()
        mediaState          = state
        if (state == 0){
            liveRoomStateListener?.onEnterLiveRoomComplete(100)
        }
    }

    /**
     * 接收 设置不接收的命令字
     */
    private fun onSetNotReceivingCommand(received: SetNotReceivingCommandReceived) {
        logInfo("不接收的命令字 classId: ${received.classId} commandSize: ${received.commands?.size}")
    }

    private fun onRoomAllMediaServerInfoReceived(received: RoomAllMediaServerInfoReceived) {
    }


    /**
     * 接收 媒体服务名称
     */
    private fun onMediaServerNameReceived(received: MediaServerNameReceived) {
        logInfo("接收 媒体服务名称 Code:${received.resultCode} ServerName : ${received.serverName}")
        // A failed reply asks again at once. The shown code has no retry limit.
        if (received.resultCode == received.SUCCESS_CODE) {
            serverName = received.serverName
        } else {
            requestMediaServerName()
        }
    }

    /**
     * 接收 媒体服务信息
     */
    private fun onRoomMediaServerInfoReceived(received: RoomMediaServerInfoReceived) {
        received.mediaServerInfo?.let {
            logInfo("接收 媒体服务信息 ${it.serverIpInfo}")
            mediaIpAddress = BasicController.IpAddressCursor(arrayOf(it.serverIpInfo.host()), it.serverIpInfo.clientPorts)
            serverName = it.serverName
            // Once released, no media connection is started, even if a late reply arrives.
            if (!released) {
                checkMediaConnection(false)
            }
        }
        if (received.mediaServerInfo == null && !released) {
            logInfo("接收 媒体服务信息 为空")
            // A null reply clears the acked sequence ids and asks again with an empty array. This
            // repeats for each null reply until released is set.
            ackedSeqIds.clear()
            requestMediaServerInfo(getBasicController().getPubClientIP(), ackedSeqIds.toIntArray())
        }
        // Runs after either branch above. A name held from an earlier reply also triggers the
        // request.
        if (serverName.isNotEmpty()) {
            requestMediaServerName()
        }
    }

    /**
     * 接收 客户端公网地址和端口
     */
    private fun onMediaNetAddressReceived(received: MediaNetAddressReceived) {
        logInfo("接收 客户端公网地址和端口 ${received.addr}")
        received.addr
    }
}
