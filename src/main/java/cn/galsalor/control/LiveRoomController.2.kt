package cn.galsalor.control

import cn.galsalor.entity.InspectFrame
import cn.galsalor.entity.LaunchMode
import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.basic.ClientType
import cn.galsalor.protocol.basic.SocketType
import cn.galsalor.protocol.cluster.ClusterMemberDetailsResponse
import cn.galsalor.protocol.liveroom.ClassRoomTimeChangeNotify
import cn.galsalor.protocol.liveroom.ConnectExceptionNotify
import cn.galsalor.protocol.liveroom.ConnectInspectReceived
import cn.galsalor.protocol.liveroom.ConnectMediaServerReceived
import cn.galsalor.protocol.liveroom.ConnectMediaServerSend
import cn.galsalor.protocol.liveroom.EnterRoomCompleteReceivedBody
import cn.galsalor.protocol.liveroom.EnterRoomNotify
import cn.galsalor.protocol.liveroom.MediaConnectInfo
import cn.galsalor.storage.database.dao.LiveRoomDao
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import java.util.Timer
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveRoomController : BaseController(), BridgeObserver {

    val frameCount: Int
    @Volatile private var isRunning = false
    @Volatile private var timer: Timer? = null
    @Volatile private var released = false
    @Volatile private var active = false
    @Volatile private var joined = false

    private val frames: Array<InspectFrame>
    private val liveRoomDao: LiveRoomDao
    private var liveRoomStateListener: OnLiveRoomStateListener? = null
    private var serverName: String = ""
    private val retryCount2: AtomicInteger
    private val ackedSeqIds: MutableSet<Int>
    private var courseId: Long = 0
    private var sid: Long = 0
    private var cid: Long = 0


    private fun connectMediaTcpServer(ipAddress: BasicController.IpAddress) {
        launch {
            logInfo("连接媒体TCP服务 ${ipAddress.host2}:${ipAddress.port}")
            if (basicController.activeFuture(Medusa.ChannelTag.MEDIA_TCP)) {
                logWarn("媒体TCP服务已存在")
                return@launch
            }
            // The connect call blocks, so it runs on the IO dispatcher; only the result is handled
            // back on this coroutine's context.
            val actualFuture = withContext(Dispatchers.IO) { connect(Medusa.ConnectType.TCP, ipAddress.host2, ipAddress.port, Medusa.ChannelTag.MEDIA_TCP) }
            if (!actualFuture.isActive()) {
                logWarn("媒体TCP服务连接超时 ${ipAddress.host2}:${ipAddress.port}")
                // A failed server is recorded in ackedSeqIds by its serverIp before
                // checkMediaConnection(false) runs.
                ackedSeqIds.add(ipAddress.serverIp)
                checkMediaConnection(false)
                return@launch
            }
            basicController.putFuture(actualFuture)
            logInfo("媒体TCP服务连接成功 ${ipAddress.host2}:${ipAddress.port}")
            // The future is already registered here, but after release no timer, inspection or
            // name request is started for it.
            if (released) {
                return@launch
            }
            startMediaTimer()
            startInspectTask(ipAddress.host2)
            // The server name is requested only when none is known yet.
            if (getServerName().isNullOrEmpty()) {
                requestMediaServerName()
            }
        }
    }

    // 请求连接服务
    private fun requestMediaConnect(type: SocketType) {
        logInfo("请求连接媒体服务 $type")
        val std = ConnectMediaServerSend(MediaConnectInfo(
                cid, courseId, sid,
                clientType = ClientType.ANDROID_MOBILE,
                clientOsFlag = AppUtils.getClientOSFlag(),
                socketType = type,
                clientFlag= AppUtils.getClientFlag(basicController.context)))
        // A null future means no channel with this tag exists; the request is then logged and not
        // sent.
        val future = when (type) {
            SocketType.TCP -> {
                basicController.future(Medusa.ChannelTag.MEDIA_TCP)
            }
            SocketType.UDP -> {
                basicController.future(Medusa.ChannelTag.MEDIA_UDP)
            }
        }
        // 连接是否在线
        if (!isLoginOnline()) {
            logWarn("请求连接媒体服务 $type -> 用户离线，无法发送")
            return
        }
        if (future == null) {
            logInfo("请求连接媒体服务 未找到可用 $type 连接")
        }
        future?.sendRequest(67436576, AccountUtils.getCurrentLoginId(), true, std)
    }

    private fun dispatchRoomTimeChange(notify: ClassRoomTimeChangeNotify) {
        schoolController { updateRoomTime(notify) }
        liveRoomStateListener?.onRoomTimeChangeNotify(notify)
    }

    /**----------接收服务端回执 */
    private fun onClusterNotify(resp: ClusterMemberDetailsResponse) {

    }

    private fun handleConnectException(
            notify: ConnectExceptionNotify,
            tag: Medusa.ChannelTag) {
        logError("用户非TCP链接异常 ${notify.exceptionInfo}")
        when (tag) {
            // Only the two media channels get a request; other tags are just logged.
            Medusa.ChannelTag.MEDIA_TCP -> {
                basicController.future(Medusa.ChannelTag.MEDIA_TCP)?.sendRequest(android.R.string.cut)
            }
            Medusa.ChannelTag.MEDIA_UDP -> {
                basicController.future(Medusa.ChannelTag.MEDIA_UDP)?.sendRequest(android.R.string.cut)
            }
            else -> {
            }
        }
    }

    private fun handleConnectInspect(received: ConnectInspectReceived) {
        val seqId = received.sequence
        // Delay in milliseconds is local now minus the timestamp carried in the reply.
        val time = System.currentTimeMillis() - received.timestamp
        // frames is used as a ring, so frameCount must be non-zero; e.g. frameCount 10 and
        // sequence 23 write slot 3, overwriting sequence 13.
        val index = (seqId % frameCount)
        logDebug { "connect inspect sequence:${received.sequence} delay:$time" }
        frames[index].received = true
        frames[index].delay = time.toInt()
    }

    private fun handleConnectMediaServer(received: ConnectMediaServerReceived) {
        // Failed results and replies without connect info are ignored.
        if (received.resultCode != received.SUCCESS_CODE) return
        val mediaConnectInfo = received.mediaConnectInfo ?: return
        logInfo("[媒体] ${mediaConnectInfo.socketType} 服务已连接")
        when (mediaConnectInfo.socketType) {
            SocketType.TCP -> {
                retryCount2.set(0) // 重置起始重连次数
                // isRunning makes only the first TCP acknowledgement trigger checkMediaConnection.
                if (!isRunning) {
                    isRunning = true
                    checkMediaConnection(false)
                }
            }
            else -> {
                // The first non-TCP acknowledgement stops the media timer; later ones do nothing.
                if (!joined) {
                    joined = true
                    stopMediaTimer()
                }
            }
        }
    }

    private fun handleEnterRoomComplete(body: EnterRoomCompleteReceivedBody) {
        logInfo("接收 进入教室完毕 : ${body.resultCode} count:${body.roomRestoreInfo?.frameCount ?: 0} index:${body.roomRestoreInfo?.frameIndex
                ?: 0}")
        // Restore data is passed on only when resultCode equals retryCount.
        if (body.resultCode == retryCount) {
            body.roomRestoreInfo?.let { liveRoomStateListener?.onLiveRoomRestore(it) }
        }
    }

    private fun handleMemberEnter(notify: EnterRoomNotify) {
        logInfo("group#成员进入教室 classId : ${notify.cid} ${notify.memberInfo.nickname} groupId : ${notify.memberInfo.groupId}")
        // cache becomes false only when the course cluster is known but this member is not in it.
        var cache = true
        val remark: String
        val clusterInfo = clusterController { getCluster(notify.courseId) }
        if (clusterInfo != null) {
            val clusterMember = clusterController { getClusterMember(notify.courseId, notify.memberInfo.uid) }
            if (clusterMember != null) {
                remark = clusterMember.remark
            } else {
                remark = ""
                cache = false
            }
        } else {
            // Without cluster info the remark comes from getMemberRemark, or "" when that returns
            // null.
            remark = clusterController { getMemberRemark(notify.memberInfo.uid) } ?: ""
        }
        val member1 = liveRoomDao.getRoomMember(notify.sid, notify.courseId, notify.cid, notify.memberInfo.uid)
        // The award count of an existing row is kept; a new member starts at 0.
        val award: Int = member1?.run {
            awardNum
        } ?: 0
        // 入库
        liveRoomDao.insertRoomMember(listOf(RoomMemberEntity(
                id = 0L,
                sid = notify.sid,
                courseId = notify.courseId,
                cid = notify.cid,
                userId = notify.memberInfo.uid,
                onlineState = notify.memberInfo.online.state.toUByte().toInt(),
                identify = notify.memberInfo.identity.value.toUByte().toInt(),
                groupId = notify.memberInfo.groupId.toUByte().toInt(),
                role = notify.memberInfo.role.toUByte().toInt(),
                invisible = notify.memberInfo.invisible.toUByte().toInt(),
                plannedGroupId = notify.memberInfo.plannedGroupId.toUByte().toInt(),
                plannedRole = notify.memberInfo.plannedRole.toUByte().toInt(),
                plannedInvisible = notify.memberInfo.plannedInvisible.toUByte().toInt(),
                equipments = notify.memberInfo.equipments,
                alias = notify.memberInfo.alias,
                remark = remark,
                nickname = notify.memberInfo.nickname,
                mobile = notify.memberInfo.mobile,
                clientType = notify.memberInfo.clientType.value,
                clientOsFlag = notify.memberInfo.clientOsFlag,
                memberFlag = notify.memberInfo.userSettings.flags,
                stageTime = notify.memberInfo.userSettings.stageTime,
                allowEnterTime = notify.memberInfo.userSettings.allowEnterTime,
                awardNum = award
        )))
        if (!cache) {
            // The member list is refetched only in app mode and only when a cluster snapshot
            // exists.
            if (ControlFactory.launchMode == LaunchMode.MODE_APP) {
                snapshotController { getClusterSnap(notify.courseId) }?.let {
                    clusterController { requestClusterMembers(notify.courseId) }
                }
            }
        }

        // 回调 通知用户成功进入教室
        val self = liveRoomDao.getRoomMember(sid, courseId, cid, AccountUtils.getCurrentLoginId())
        if (self != null) {
            // Own groupId 0 sees every entrant; otherwise only entrants of the same group,
            // compared with the same unsigned conversion as stored.
            if (self.groupId == 0 || self.groupId == notify.memberInfo.groupId.toUByte().toInt()) {
                liveRoomStateListener?.onMemberEnterNotify(notify)
            }
        }
    }
}
