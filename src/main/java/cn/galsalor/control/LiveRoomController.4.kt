package cn.galsalor.control

import cn.galsalor.entity.InspectFrame
import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.SequenceCounter
import cn.galsalor.protocol.liveroom.UserSwitchGroupNotifyReceived
import cn.galsalor.storage.database.dao.LiveRoomDao
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.DelayDistinctExecutor
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class LiveRoomController : BaseController(), BridgeObserver {

    // Server ids of media addresses that have already been tried
    private val ackedSeqIds = mutableSetOf<Int>()
    private var groupCount = 0
    private var groupId = 0
    private var mediaState = 0

    private var onLiveRoomStateListener: OnLiveRoomStateListener? = null
    private val liveRoomDao: LiveRoomDao

    @Volatile
    private var released = false

    private var courseId = 0L
    private var sid = 0L
    private var cid = 0L
    private var mediaIpAddress: BasicController.IpAddressCursor? = null

    @Volatile
    private var timer: Timer? = null
    @Volatile
    private var udpActive = false
    private var inspectTimer: Timer? = null
    @Volatile
    private var tcpActive = false
    private var serverName = ""
    private var enableUDP = false

    private val frameCounter: SequenceCounter
    private val frameCount: Int
    private val inspectFrames: Array<InspectFrame>
    private val audioInspectFrames: Array<InspectFrame>
    private val netFrames: Array<InspectFrame>

    private fun handleUserSwitchGroupNotify(received: UserSwitchGroupNotifyReceived) {
        groupCount = 0
        mediaState = 0
        for (item in received.groupNotifyItems) {
            logInfo("group#用户切换分组通知 userId : ${item.userId} groupId : ${item.groupId} role : ${item.role}")
            liveRoomDao.updateRoomMember(sid, courseId, cid, item.userId, false) { member ->
                member.groupId = item.groupId
                member.role = item.role
            }
        }
        val switchItem = received.groupNotifyItems.firstOrNull {
            it.userId == AccountUtils.getCurrentLoginId()
        }
        // Falls back to 0 when the current user is not in the notify items.
        groupId = switchItem?.groupId?.toInt() ?: 0
        logInfo("group#用户切换分组通知 classId: ${switchItem?.userId} groupId: ${switchItem?.groupId} role: ${switchItem?.role}")
        onLiveRoomStateListener?.onUserSwitchGroupNotifyReceived(received)
        // Enter-complete is sent 500 ms after the switch.
        DelayDistinctExecutor.submit(67502245, 500L) {
            sendEnterRoomComplete(groupId)
        }
    }

    private fun downloadAward(awardSignal: List<String>) {
        val onAwardDownloaded: (String) -> Unit = { path ->
            logInfo("award#downloaded $path")
        }

        launch(Dispatchers.Default) {
            downloadAward(awardSignal.toTypedArray(), onAwardDownloaded)
        }
    }

    private fun checkMediaConnection(manual: Boolean = false) {
        if (released) {
            return
        }

        // Retries after a failed connect pass manual=true and wait 1000 ms; routine checks wait
        // 100 ms.
        DelayDistinctExecutor.submit(56814, if (manual) 1000L else 100L) {
            // Released and the address cursor are checked again here because they can change
            // between submit and the delayed run.
            synchronized(this) {
                if (!released && mediaIpAddress != null) {
                    logInfo("[媒体检测] 检测媒体连接 ports:[${mediaIpAddress?.portsText()}]")
                    if (!medusa().activeFuture(Medusa.ChannelTag.MEDIA_TCP)) {
                        val address = mediaIpAddress!!.next()
                        if (address != null) {
                            logInfo("[媒体检测] 媒体TCP未连接，启动 ${getServerName()} ${address.host}:${address.port}")
                            connectMediaTcpServer(address)
                        } else {
                            // Every address in the cursor has been tried, so the current server is
                            // excluded and new media server info is requested without any server
                            // tried so far.
                            mediaIpAddress?.current()?.let { current ->
                                ackedSeqIds.add(current.serverIp)
                            }
                            requestMediaServerInfo(medusa().pubClientIP, ackedSeqIds.toIntArray())
                        }
                    }
                    if (!enableUDP) logInfo("[媒体检测] UDP服务未启用 enableUDP=$enableUDP")
                    // UDP is started only once TCP is active, on the same current address the TCP
                    // cursor points at.
                    if (tcpActive && enableUDP && !medusa().activeFuture(Medusa.ChannelTag.MEDIA_UDP)) {
                        val address = mediaIpAddress?.current()
                        if (address != null) {
                            logInfo("[媒体检测] 媒体UDP未连接，启动 ${getServerName()} ${address.host}:${address.port}")
                            connectMediaUdpServer(address)
                        }
                    }
                } else {
                    logWarn("已释放 release:$released 或 未发现媒体服务地址 mediaAddress:${mediaIpAddress != null} ")
                }
            }
        }
    }

    private fun resetFrames(frames: Array<InspectFrame>) {
        for (frame in frames) {
            frame.send = false
            frame.received = false
            frame.delay = 0
        }
    }

    private fun connectMediaUdpServer(address: BasicController.IpAddress) {
        launch {
            logInfo("连接媒体UDP服务 ${getServerName()} ${address.host}:${address.port}")
            // The channel may have connected after checkMediaConnection looked, so it is checked
            // again inside the coroutine.
            if (medusa().activeFuture(Medusa.ChannelTag.MEDIA_UDP)) return@launch logWarn("媒体UDP服务已存在")
            val future = withContext(Dispatchers.IO) {
                BaseController.connect(Medusa.ConnectType.UDP, address.host, address.port,
                    Medusa.ChannelTag.MEDIA_UDP)
            }
            // An inactive future counts as a timeout and schedules another check with the longer
            // delay.
            if (future.isActive) {
                medusa().putFuture(future)
                logInfo("媒体UDP服务连接成功 ${getServerName()} ${address.host}:${address.port}")
            } else {
                logWarn("媒体UDP服务连接超时 ${address.host}:${address.port}")
                checkMediaConnection(true)
            }
        }
    }

    private fun startInspectTask(hosts: String) {
        cancelPendingTimer()

        logInfo("[测速] 启动测速任务")

        traceRoute(hosts)

        // Cleared so results from an earlier run are not counted in the new one.
        resetFrames(inspectFrames)
        resetFrames(audioInspectFrames)
        resetFrames(netFrames)

        // Daemon timer; first tick after 500 ms, then every 500 ms.
        val t = timer("net-quality-inspect-task", true)
        t.schedule(object : TimerTask() {
            override fun run() {
                // While neither channel is active the tick does nothing, and the sequence counter
                // does not advance.
                if (!(tcpActive || udpActive)) return
                computeNetQuality()
                val seq = frameCounter.next()
                // The net report is updated only after the first 10 probes.
                if (seq > 10) updateNetReport()
                val now = System.currentTimeMillis()
                // Frames form a ring indexed by sequence; with frameCount 8, seq 19 uses slot 3.
                val frame = inspectFrames[seq % frameCount]
                frame.send = true
                frame.received = false
                frame.delay = 0
                fireEvent { it.onInspectSend(seq) }
                sendConnectInspect(seq, now)
                // Gateways are traced every other tick, about once per second.
                if (seq % 2 == 0) {
                    inspectTraceGateways()
                }
            }
        }, 500, 500)
        inspectTimer = t
    }
}
