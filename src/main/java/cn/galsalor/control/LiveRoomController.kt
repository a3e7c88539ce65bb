package cn.galsalor.control

import cn.galsalor.entity.InspectFrame
import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.medusa.SequenceCounter
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.liveroom.AntMoveReceivedBody
import cn.galsalor.protocol.liveroom.Awards
import cn.galsalor.protocol.liveroom.ConnectInspectSend
import cn.galsalor.protocol.liveroom.EnterRoomSend
import cn.galsalor.protocol.liveroom.GlobalMoleFootpathReceived
import cn.galsalor.protocol.liveroom.GlobalMolePaletteReceived
import cn.galsalor.protocol.liveroom.LaserPenData
import cn.galsalor.protocol.liveroom.LiveAudioData
import cn.galsalor.protocol.liveroom.LiveVideoData
import cn.galsalor.protocol.liveroom.MoleFootPath
import cn.galsalor.protocol.liveroom.MolePalette
import cn.galsalor.protocol.liveroom.MultiScreenControlData
import cn.galsalor.protocol.liveroom.MultiScreenControlSignal
import cn.galsalor.protocol.liveroom.MultiScreenDescData
import cn.galsalor.protocol.liveroom.MultiScreenTransData
import cn.galsalor.protocol.liveroom.MultiUpdateRoomMemberSettingsNotify
import cn.galsalor.protocol.liveroom.NewEnterRoomCompleteSendBody
import cn.galsalor.protocol.liveroom.RetransmitData
import cn.galsalor.protocol.liveroom.RoomCustomMessage
import cn.galsalor.protocol.liveroom.RoomEmotionMessage
import cn.galsalor.protocol.liveroom.RoomMediaServerInfoSend
import cn.galsalor.protocol.liveroom.RoomMessageReceiveAck
import cn.galsalor.protocol.liveroom.RoomTextMessage
import cn.galsalor.protocol.liveroom.SimpleGroupItem
import cn.galsalor.protocol.liveroom.UpdateRoomDefaultSettingsNotify
import cn.galsalor.protocol.liveroom.UpdateRoomMemberSettingsNotify
import cn.galsalor.storage.database.dao.LiveRoomDao
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.NetQualityCounter
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class LiveRoomController : BaseController(), BridgeObserver {

    interface OnMoleReceiver {
        fun onMolePalette(sourceId: Long, palette: MolePalette)
        fun onMolePaletteAwards(awards: List<Awards>)
        fun onAntMove(sourceId: Long, move: AntMoveReceivedBody)
        fun onMoleFootPath(sourceId: Long, footpath: MoleFootPath)
        fun onGlobalMoleFootpathNotify(footpath: GlobalMoleFootpathReceived)
        fun onGlobalMolePaletteReceived(palette: GlobalMolePaletteReceived)
    }

    interface OnChatReceiver {
        fun onTextMessage(sourceId: Long, message: RoomTextMessage)
        fun onEmotionMessage(sourceId: Long, message: RoomEmotionMessage)
        fun onCustomMessage(sourceId: Long, message: RoomCustomMessage)
        fun onMessageAck(sourceId: Long, ack: List<RoomMessageReceiveAck>)
    }

    interface OnMediaReceiver {
        fun onLiveAudio(sourceId: Long, seq: Int, audio: LiveAudioData)
        fun onLiveAudioSecond(sourceId: Long, seq: Int, audio: LiveAudioData)
        fun onLiveVideo(sourceId: Long, video: LiveVideoData)
        fun onLiveVideoSecond(sourceId: Long, video: LiveVideoData)
        fun onShareAudio(sourceId: Long, seq: Int, audio: LiveAudioData)
        fun onShareVideo(sourceId: Long, video: LiveVideoData)
    }

    interface OnMediaRetransmit {
        fun onLiveAudioRetransmit(sourceId: Long, audio: RetransmitData)
        fun onLiveAudioSecondRetransmit(sourceId: Long, audio: RetransmitData)
        fun onLiveVideoRetransmit(sourceId: Long, video: RetransmitData)
        fun onLiveVideoSecondRetransmit(sourceId: Long, video: RetransmitData)
        fun onShareAudioRetransmit(sourceId: Long, audio: RetransmitData)
        fun onShareVideoRetransmit(sourceId: Long, video: RetransmitData)
    }

    interface OnLaserPenReceiver {
        fun onLaserPen(sourceId: Long, laserPen: LaserPenData)
        fun onLaserPenRetransmit(sourceId: Long, laserPen: RetransmitData)
    }

    interface OnMultiShareReceiver {
        fun onMultiShareControlSignal(sourceId: Long, signal: MultiScreenControlSignal)
        fun onMultiShareDataTrans(sourceId: Long, desc: MultiScreenTransData)
        fun onMultiShareDataAck(sourceId: Long, ack: MultiScreenControlData)
        fun onMultiShareDescTrans(sourceId: Long, data: MultiScreenDescData)
    }

    /**
     * Volatile so a change made on one thread is seen by other threads without a lock.
     */
    @Volatile
    private var joined = false

    private var lastActiveTime: Long = 0

    private var liveRoomStateListener: OnLiveRoomStateListener? = null
    private var moleReceiver: LiveRoomController.OnMoleReceiver? = null
    private var chatReceiver: LiveRoomController.OnChatReceiver? = null
    private var mediaRetransmit: LiveRoomController.OnMediaRetransmit? = null
    private var laserPenReceiver: LiveRoomController.OnLaserPenReceiver? = null
    private var multiShareReceiver: LiveRoomController.OnMultiShareReceiver? = null

    private var heartbeatTimer: Timer? = null

    @Volatile
    var released: Boolean = false

    @Volatile
    var active: Boolean = false

    private var courseId: Long = 0
    private var sid: Long = 0
    private var cid: Long = 0
    private var groupId: Int = 0
    private var mediaState = 0
    private var groupCount = 0
    private var mediaIpAddress: BasicController.IpAddressCursor? = null

    @Volatile
    private var timer: Timer? = null
    private var inspectTimer: Timer? = null
    private var serverName = ""

    @Volatile
    private var isRunning = false

    /**
     * The dao reports its events through this controller's fire.
     */
    private val liveRoomDao = LiveRoomDao(this::fire)
    /**
     * These are sequence ids of messages already acknowledged. A set keeps each id once even if
     * the same ack arrives again.
     */
    private val ackedSeqIds = mutableSetOf<Int>()
    private val retryCount2 = AtomicInteger(0)
    private var autoReconnect = true

    private val audioChannel = SequenceCounter.create()
    private val liveAudioSeq = SequenceCounter.create()
    private val liveVideoSeq = SequenceCounter.create()
    private val chatChannel = SequenceCounter.create()
    private val audioRetransmitSeq = SequenceCounter.create()
    private val laserChannel = SequenceCounter.create()
    private val multiShareChannel = SequenceCounter.create()
    private val memberChannel = SequenceCounter.create()
    private val settingsChannel = SequenceCounter.create()
    private val roomChannel = SequenceCounter.create()
    private val ackChannel = SequenceCounter.create()
    private val frameCounter = SequenceCounter.create()
    private val footpathSeq = SequenceCounter.create()
    private val netSequence = SequenceCounter.create()

    private val frameCount = 10
    /**
     * This array is sized with a literal 10 rather than frameCount, so changing frameCount does
     * not resize it.
     */
    private val connectInspectFrames = Array(10) { InspectFrame() }
    private val audioInspectFrames = Array(frameCount) { InspectFrame() }
    private val netFrames = Array(frameCount) { InspectFrame() }
    private val netQualityCounter = NetQualityCounter.newInstance()

    private val groupItems = ConcurrentHashMap<Int, SimpleGroupItem>()
    private var mediaReceivers = mutableListOf<LiveRoomController.OnMediaReceiver>()

    private val multiShareReceivers = mutableListOf<LiveRoomController.OnMultiShareReceiver>()

    private fun sendEnterRoomComplete(operation: Int) {
        ktnLogInfo("进入教室完成")
        // Completion is reported only while logged in. An offline call is logged and lost.
        if (isLoginOnline()) {
            basicFuture {
                // operation is narrowed to a byte, which keeps only its low 8 bits; for example
                // 300 becomes 44.
                sendRequest(
                    67502245,
                    AccountUtils.getCurrentLoginId(),
                    body = NewEnterRoomCompleteSendBody(courseId, sid, cid, operation.toByte())
                )
            }
        } else {
            ktnLogWarn("进入教室完成 -> 用户离线，无法发送")
        }
    }

    private fun requestMediaServerInfo(clientIP: Int, failedServers: IntArray?) {
        ktnLogInfo("获取教室媒体服务信息 sid:" + sid + " courseId:" + courseId + " cid:" + cid)
        if (isLoginOnline()) {
            // The request is sent only when all three ids are positive. Otherwise nothing is sent
            // and nothing is logged beyond the line above.
            if (sid > 0 && courseId > 0 && cid > 0) {
                // failedServers may be null, and it is passed through unchanged.
                val send = RoomMediaServerInfoSend(courseId, sid, cid, clientIP, failedServers)
                basicFuture {
                    sendRequest(
                        BasicConstants.NEW_ROOM_MEDIA_SERVER_INFO_SEND,
                        AccountUtils.getCurrentLoginId(),
                        true,
                        send,
                        null
                    )
                }
            }
        } else {
            ktnLogWarn("获取教室媒体服务信息 -> 用户离线，无法发送")
        }
    }

    private fun sendConnectInspect(sequence: Int, timeStamp: Long) {
        val inspectSend = ConnectInspectSend(sequence, timeStamp)
        // If no media connection is selected, the call is skipped and this inspect is never sent.
        // The caller gets no signal that it was dropped.
        selectMediaFuture()?.sendRequest(
            67437808, AccountUtils.getCurrentLoginId(),
            shouldEncrypt = true, inspectSend
        )
    }

    private fun verifyRoom(courseId: Long, sid: Long, cid: Long, callback: (ReceivedMessage) -> Unit) {
        ktnLogInfo("校验教室 sid:" + sid + " courseId:" + courseId + " cid:" + cid)
        // When offline, callback is never invoked, so callers cannot rely on it firing.
        if (isLoginOnline()) {
            basicFuture {
                queryRoom(courseId, sid, cid, callback)
            }
        } else {
            ktnLogWarn("校验教室 -> 用户离线，无法发送")
        }
    }

    private fun enterRoom(memberUid: Long, cameraToken: String) {
        ktnLogInfo("进入教室")
        // The client identity is read before the online check, so it is gathered even when the
        // request is then dropped.
        val clientTypeId = AppUtils.clientType
        val clientOSFlag = AppUtils.clientOSFlag
        val clientFlag = AppUtils.getClientFlag(basicController.context)
        // When offline, the request is dropped after a warning. Nothing here retries it later.
        if (isLoginOnline()) {
            val enterRoomSend = EnterRoomSend(
                courseId,
                sid,
                cid,
                clientTypeId,
                clientOSFlag,
                clientFlag,
                memberUid,
                cameraToken
            )
            basicFuture {
                enterRoomRequest(enterRoomSend)
            }
        } else {
            ktnLogWarn("进入教室 -> 用户离线，无法发送")
        }
    }

    private fun handleMolePalette(sourceId: Long, palette: MolePalette) {
        val awards = mutableListOf<Awards>()
        for (responseTipInfoSetting in palette.palettes) {
            val color = responseTipInfoSetting.color
            // "award" entries carry award data for the member whose uid follows the prefix
            if (color.startsWith("award")) {
                // A color of "award1024" yields uid 1024. If the text after the prefix is not a
                // whole number, toLong throws, and the entries after it in this palette are not
                // processed.
                val uid = color.substringAfter("award").toLong()
                // Award entries with empty data are skipped completely. They add nothing to the
                // awards list and leave the stored awardNum unchanged.
                if (responseTipInfoSetting.data.size != 0) {
                    val award = Awards.fromBuffer(responseTipInfoSetting.data)
                    // If the member is not stored locally, the award is still reported, but add
                    // and member keep whatever Awards.fromBuffer set.
                    val member = getRoomMember(uid)
                    member?.run {
                        // Mark whether the award count went up or down against the stored member
                        if (award.times > this.awardNum) {
                            // Equal counts leave add untouched, so an unchanged award is not
                            // marked as a gain or a loss.
                            award.add = 1
                        } else if (award.times < this.awardNum) {
                            award.add = -1
                        }
                        award.member = member
                    }
                    awards.add(award)
                    // The comparison above reads the member fetched before this write. The next
                    // palette is then compared against award.times.
                    liveRoomDao.updateRoomMember(sid, courseId, cid, uid) {
                        it.awardNum = award.times
                    }
                }
            } else if (responseTipInfoSetting.color.startsWith("hands up")) {
                if (responseTipInfoSetting.data.size != 0) {
                    if (responseTipInfoSetting.data[0].toInt() == 1) {
                        liveRoomDao.updateRoomMember(sid, courseId, cid, responseTipInfoSetting.boundUid) {
                            it.handsUp = true
                        }
                    } else {
                        liveRoomDao.updateRoomMember(sid, courseId, cid, responseTipInfoSetting.boundUid) {
                            it.handsUp = false
                        }
                    }
                } else {
                    liveRoomDao.updateRoomMember(sid, courseId, cid, responseTipInfoSetting.boundUid) {
                        it.handsUp = false
                    }
                }
            }
        }
        // The awards callback fires only when at least one award was decoded, and always before
        // onMolePalette for the same palette.
        if (!awards.isNullOrEmpty()) {
            moleReceiver?.onMolePaletteAwards(awards)
        }
        // This callback fires for every palette, including ones with no award or hands-up entries.
        moleReceiver?.onMolePalette(sourceId, palette)
    }

    private fun handleMultiMemberSettings(sourceId: Long, notify: MultiUpdateRoomMemberSettingsNotify) {
        // This lookup uses the ids carried by the notify plus the controller's groupId. The
        // single-member and default handlers use the controller's own sid, courseId and cid
        // instead.
        val localMembers = liveRoomDao.getRoomMembers(notify.sid, notify.courseId, notify.cid, groupId)
        notify.affectedUsers.forEach { memberSettings ->
            val localMember = localMembers.find { it.memberUid == memberSettings.uid }
            localMember?.also { member ->
                member.flags = memberSettings.memberSettings.flags
                member.allowEnterTime = memberSettings.memberSettings.allowEnterTime
                member.stageTime = memberSettings.memberSettings.stageTime
            }
        }
        // The whole list is written back, including members the notify did not touch.
        liveRoomDao.insertRoomMember(localMembers, isTemp = false)
        liveRoomStateListener?.onMultiMemberSettingsNotify(sourceId, notify)
    }

    private fun handleDefaultMemberSettings(sourceId: Long, notify: UpdateRoomDefaultSettingsNotify) {
        // Each default entry is applied through its own update call, one per uid.
        notify.memberSettings.forEach { default ->
            liveRoomDao.updateRoomMember(sid, courseId, cid, default.uid) {
                it.flags = default.memberSettings.flags
                it.allowEnterTime = default.memberSettings.allowEnterTime
                it.stageTime = default.memberSettings.stageTime
            }
        }
        liveRoomStateListener?.onDefaultMemberSettingsNotify(sourceId, notify)
    }

    private fun handleMemberSettings(sourceId: Long, notify: UpdateRoomMemberSettingsNotify) {
        liveRoomDao.updateRoomMember(sid, courseId, cid, notify.targetUid) {
            it.flags = notify.memberSettings.flags
            it.allowEnterTime = notify.memberSettings.allowEnterTime
            it.stageTime = notify.memberSettings.stageTime
        }
        liveRoomStateListener?.onMemberSettingsNotify(sourceId, notify)
    }

}
