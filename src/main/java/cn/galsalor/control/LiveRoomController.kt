/*
 * Keeps one client's state inside a live classroom: it sends room requests over the basic
 * connection, opens and watches the media TCP and UDP channels, measures network quality, and
 * turns incoming packets into stored member updates and listener callbacks. Entry begins at
 * enterLiveRoom, which stores courseId, sid and cid and sends the enter request. The
 * EnterRoomReceived reply saves the members and asks for media server info, and that reply feeds
 * checkMediaConnection, which connects TCP first and UDP only once TCP is active and enableUDP is
 * set. onChannelRead is the one inbound path: it switches on the header check code and routes each
 * body to a private handler, liveRoomDao or a registered receiver. The stored ids, groupId and the
 * channel flags (isRunning, joined, tcpActive, udpActive, released) are shared by all of these
 * paths, and onInit must run before use (it registers the observer and starts the heartbeat) while
 * onRelease undoes it.
 */
package cn.galsalor.control

import android.text.TextUtils
import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.InspectFrame
import cn.galsalor.entity.LaunchMode
import cn.galsalor.entity.NetQuality
import cn.galsalor.entity.QuestionInfo
import cn.galsalor.entity.SkinAwardAnimationConfig
import cn.galsalor.entity.SkinInfo
import cn.galsalor.entity.SkinLiteInfo
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.SequenceCounter
import cn.galsalor.medusa.codec.ReceivedPack
import cn.galsalor.medusa.codec.MedusaRequestBuilder
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.basic.ClientType
import cn.galsalor.protocol.basic.SocketType
import cn.galsalor.protocol.cluster.ClusterMemberDetailsResponse
import cn.galsalor.protocol.liveroom.AntMoveReceivedBody
import cn.galsalor.protocol.liveroom.AntMoveSendBody
import cn.galsalor.protocol.liveroom.Awards
import cn.galsalor.protocol.liveroom.ClassRoomTimeChangeNotify
import cn.galsalor.protocol.liveroom.CollectDataNotify
import cn.galsalor.protocol.liveroom.ConnectExceptionNotify
import cn.galsalor.protocol.liveroom.ConnectInspectReceived
import cn.galsalor.protocol.liveroom.ConnectInspectSend
import cn.galsalor.protocol.liveroom.ConnectMediaServerReceived
import cn.galsalor.protocol.liveroom.ConnectMediaServerSend
import cn.galsalor.protocol.liveroom.CopyGroupMoleDataSend
import cn.galsalor.protocol.liveroom.DoubleTResetNotify
import cn.galsalor.protocol.liveroom.EnterRoomCompleteReceivedBody
import cn.galsalor.protocol.liveroom.EnterRoomNotify
import cn.galsalor.protocol.liveroom.EnterRoomReceived
import cn.galsalor.protocol.liveroom.EnterRoomSend
import cn.galsalor.protocol.liveroom.ExitRoomNotify
import cn.galsalor.protocol.liveroom.ExitRoomSendBody
import cn.galsalor.protocol.liveroom.FootPath
import cn.galsalor.protocol.liveroom.GlobalMoleFootpath
import cn.galsalor.protocol.liveroom.GlobalMoleFootpathReceived
import cn.galsalor.protocol.liveroom.GlobalMoleFootpathSend
import cn.galsalor.protocol.liveroom.GlobalMolePalette
import cn.galsalor.protocol.liveroom.GlobalMolePaletteReceived
import cn.galsalor.protocol.liveroom.GlobalMolePaletteSend
import cn.galsalor.protocol.liveroom.GroupChangeNotify
import cn.galsalor.protocol.liveroom.GroupTransparentCustomMessageReceived
import cn.galsalor.protocol.liveroom.GroupTransparentCustomMessageSend
import cn.galsalor.protocol.liveroom.IdentityLiteSetting
import cn.galsalor.protocol.liveroom.KickOutRoomMemberReceived
import cn.galsalor.protocol.liveroom.KickOutRoomMemberSend
import cn.galsalor.protocol.liveroom.LaserPenData
import cn.galsalor.protocol.liveroom.LaserPenReceived
import cn.galsalor.protocol.liveroom.LaserPenSend
import cn.galsalor.protocol.liveroom.LiveAudioData
import cn.galsalor.protocol.liveroom.LiveAudioSend
import cn.galsalor.protocol.liveroom.LiveVideoData
import cn.galsalor.protocol.liveroom.LiveVideoSend
import cn.galsalor.protocol.liveroom.MediaConnectInfo
import cn.galsalor.protocol.liveroom.MediaNetAddressReceived
import cn.galsalor.protocol.liveroom.MediaServerNameReceived
import cn.galsalor.protocol.liveroom.MemberAliasInfo
import cn.galsalor.protocol.liveroom.MemberEquipment
import cn.galsalor.protocol.liveroom.MemberLiteInfo
import cn.galsalor.protocol.liveroom.MemberSettingsType
import cn.galsalor.protocol.liveroom.MoleFootPath
import cn.galsalor.protocol.liveroom.MoleFootPathReceived
import cn.galsalor.protocol.liveroom.MoleFootPathSend
import cn.galsalor.protocol.liveroom.MolePalette
import cn.galsalor.protocol.liveroom.MolePaletteReceived
import cn.galsalor.protocol.liveroom.MolePaletteSend
import cn.galsalor.protocol.liveroom.MultiScreenControlData
import cn.galsalor.protocol.liveroom.MultiScreenControlSignal
import cn.galsalor.protocol.liveroom.MultiScreenControlSignalReceived
import cn.galsalor.protocol.liveroom.MultiScreenControlSignalSend
import cn.galsalor.protocol.liveroom.MultiScreenDataAckNotify
import cn.galsalor.protocol.liveroom.MultiScreenDataRequestSend
import cn.galsalor.protocol.liveroom.MultiScreenDataTransReceived
import cn.galsalor.protocol.liveroom.MultiScreenDataTransSend
import cn.galsalor.protocol.liveroom.MultiScreenDescControl
import cn.galsalor.protocol.liveroom.MultiScreenDescControlSend
import cn.galsalor.protocol.liveroom.MultiScreenDescData
import cn.galsalor.protocol.liveroom.MultiScreenDescNotify
import cn.galsalor.protocol.liveroom.MultiScreenTransData
import cn.galsalor.protocol.liveroom.MultiUpdateRoomMemberSettingsNotify
import cn.galsalor.protocol.liveroom.MultiUpdateRoomMemberSettingsReceived
import cn.galsalor.protocol.liveroom.MultiUpdateRoomMemberSettingsSend
import cn.galsalor.protocol.liveroom.NewEnterRoomCompleteReceivedBody
import cn.galsalor.protocol.liveroom.NewEnterRoomCompleteSendBody
import cn.galsalor.protocol.liveroom.OperationType
import cn.galsalor.protocol.liveroom.Palette
import cn.galsalor.protocol.liveroom.PointData
import cn.galsalor.protocol.liveroom.RetransmitData
import cn.galsalor.protocol.liveroom.RetransmitReceived
import cn.galsalor.protocol.liveroom.RetransmitSend
import cn.galsalor.protocol.liveroom.RoomAllMediaServerInfoReceived
import cn.galsalor.protocol.liveroom.RoomBasicInfo
import cn.galsalor.protocol.liveroom.RoomCustomMessage
import cn.galsalor.protocol.liveroom.RoomCustomMessageReceived
import cn.galsalor.protocol.liveroom.RoomDefaultSettings
import cn.galsalor.protocol.liveroom.RoomEmotionMessage
import cn.galsalor.protocol.liveroom.RoomEmotionMessageReceived
import cn.galsalor.protocol.liveroom.RoomEmotionMessageSend
import cn.galsalor.protocol.liveroom.RoomFlagsChangeNotify
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.protocol.liveroom.RoomMediaServerInfoReceived
import cn.galsalor.protocol.liveroom.RoomMediaServerInfoSend
import cn.galsalor.protocol.liveroom.RoomMessageReceiveAck
import cn.galsalor.protocol.liveroom.RoomMessageReceiveAckNotify
import cn.galsalor.protocol.liveroom.RoomRestoreInfo
import cn.galsalor.protocol.liveroom.RoomStateChangedNotify
import cn.galsalor.protocol.liveroom.RoomTextMessage
import cn.galsalor.protocol.liveroom.RoomTextMessageReceived
import cn.galsalor.protocol.liveroom.RoomTextMessageSend
import cn.galsalor.protocol.liveroom.RoomVerifyReceived
import cn.galsalor.protocol.liveroom.SetNotReceivingCommandReceived
import cn.galsalor.protocol.liveroom.SetNotReceivingCommandSend
import cn.galsalor.protocol.liveroom.SetPacketForwardingTableStrategyNotify
import cn.galsalor.protocol.liveroom.SettingRoomFlagsReceived
import cn.galsalor.protocol.liveroom.SettingRoomFlagsSend
import cn.galsalor.protocol.liveroom.SimpleGroupItem
import cn.galsalor.protocol.liveroom.UpdateAutoSettingFlagNotify
import cn.galsalor.protocol.liveroom.UpdateDefaultSettingsReceived
import cn.galsalor.protocol.liveroom.UpdateDefaultSettingsSend
import cn.galsalor.protocol.liveroom.UpdateMemberAliasNotify
import cn.galsalor.protocol.liveroom.UpdateMemberAliasReceived
import cn.galsalor.protocol.liveroom.UpdateMemberAliasSend
import cn.galsalor.protocol.liveroom.UpdateMemberEquipmentsNotify
import cn.galsalor.protocol.liveroom.UpdateMemberEquipmentsReceived
import cn.galsalor.protocol.liveroom.UpdateMemberEquipmentsSend
import cn.galsalor.protocol.liveroom.UpdateMemberNicknameNotify
import cn.galsalor.protocol.liveroom.UpdateMemberSettingsReceived
import cn.galsalor.protocol.liveroom.UpdateMemberSettingsSend
import cn.galsalor.protocol.liveroom.UpdatePrivateCourseWareNotify
import cn.galsalor.protocol.liveroom.UpdatePublicCourseWareNotify
import cn.galsalor.protocol.liveroom.UpdateRoomDefaultSettingsNotify
import cn.galsalor.protocol.liveroom.UpdateRoomMaxNumNotify
import cn.galsalor.protocol.liveroom.UpdateRoomMemberSettingsNotify
import cn.galsalor.protocol.liveroom.UserSwitchGroupNotifyReceived
import cn.galsalor.protocol.school.ClassInfoReceivedBody
import cn.galsalor.protocol.school.ClassOperationResponse
import cn.galsalor.protocol.school.ClassUpdateRequest
import cn.galsalor.protocol.school.IdTripleRequest
import cn.galsalor.protocol.school.ModifyClassStatusNotify
import cn.galsalor.protocol.school.ResultCodeResponse
import cn.galsalor.storage.database.dao.LiveRoomDao
import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.storage.database.entity.user.UserGeneralEntity
import cn.galsalor.storage.preference.AccountPreference
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.DelayDistinctExecutor
import cn.galsalor.utils.NetQualityCounter
import cn.galsalor.utils.callback2Listeners
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.stealthcopter.networktools.Ping
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern
import kotlin.concurrent.timer
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

// Live-room controller. Among other things it sends member alias, equipment and settings
// changes to the server, with timeouts, and reacts to channel activity and inactivity.
class LiveRoomController : BaseController(), BridgeObserver {

    /**
     * Set when the UDP connect reply arrives (the non-TCP branch of handleConnectMediaServer) and
     * cleared when the UDP channel goes inactive or closeMediaFutures runs; selectMediaFuture
     * prefers UDP only while this is true, and the media timer resends the UDP connect request
     * until it is.
     */
    @Volatile
    private var joined = false

    /**
     * 上次上传网络状态的时间
     */
    private var lastActiveTime: Long = 0

    /**
     * Each of these receivers is a single slot holding at most one listener: its setter replaces
     * it and onRelease nulls it, and every call goes through ?. so a missing receiver just drops
     * the event.
     */
    private var liveRoomStateListener: OnLiveRoomStateListener? = null
    private var moleReceiver: LiveRoomController.OnMoleReceiver? = null
    private var chatReceiver: LiveRoomController.OnChatReceiver? = null
    private var mediaRetransmit: LiveRoomController.OnMediaRetransmit? = null
    private var laserPenReceiver: LiveRoomController.OnLaserPenReceiver? = null
    private var multiShareReceiver: LiveRoomController.OnMultiShareReceiver? = null

    /**
     * Created in onInit to send a bare request on each active media channel every 30 s, and
     * cancelled and nulled in onRelease.
     */
    private var heartbeatTimer: Timer? = null

    /**
     * Set by onRelease and cleared by onInit; the connect coroutines, the media timer,
     * checkMediaConnection and enterLiveRoom all read it so that nothing reconnects or re-enters
     * after release.
     */
    @Volatile
    var released: Boolean = false

    /**
     * Guards enterLiveRoom against a second entry: set there before anything is sent, and cleared
     * only by onInit and onLogin, so a failed or offline entry also blocks a retry until one of
     * those runs.
     */
    @Volatile
    var active: Boolean = false

    /** 用户所在房间的 课程id */
    private var courseId: Long = 0
    /** 用户所在房间的 学校id */
    private var sid: Long = 0
    /** 用户所在房间的 班级id */
    private var cid: Long = 0
    /** 用户所在房间的 分组id */
    var groupId: Int = 0     // 0 = 主房间
        /**
         * Follows the current user's group, taken from EnterRoomReceived and from the switch-group
         * notify; it is narrowed to a byte in every outgoing mole, laser, audio and video body and
         * selects which members getRoomMembers returns.
         */
        private set
    // 进入教室完毕命令中的命令计数之和
    private var mediaState = 0
    /**
     * Running count of mole items received since the last switch-group notify or release; the mole
     * branches of onChannelRead divide it by mediaState to report enter-room progress.
     */
    private var groupCount = 0
    /**
     * Cursor over the media server host and its client ports, replaced by each media server info
     * reply; checkMediaConnection walks it with next() and asks the server for another server once
     * next() returns null.
     */
    private var mediaIpAddress: BasicController.IpAddressCursor? = null

    /**
     * Media connect timer from startMediaTimer; the null check there keeps at most one running,
     * and stopMediaTimer must null it before a new one can start.
     */
    @Volatile
    private var timer: Timer? = null
    /**
     * Network-quality ticker from startInspectTask; cancelPendingTimer cancels and nulls it before
     * a new one is created and again on release.
     */
    private var inspectTimer: Timer? = null

    /**
     * True once the TCP connect reply succeeds; cleared when the TCP channel goes inactive or
     * closeMediaFutures runs. While it is false the media timer keeps resending the TCP connect
     * request, and selectMediaFuture will not pick TCP.
     */
    @Volatile
    private var isRunning = false

    /**
     * Member storage for the current room; it receives this controller's fireEvent as its
     * callback.
     */
    private val liveRoomDao = LiveRoomDao(this::fireEvent)
    // Server ids of media addresses that have already been tried
    private val ackedSeqIds = mutableSetOf<Int>()
    /**
     * Counts media-timer ticks spent waiting for the TCP connect reply; past 10 the TCP future is
     * closed and the count starts again, and a successful reply sets it back to 0.
     */
    private val tcpConnectAttempts = AtomicInteger(0)
    private var autoReconnect = true

    /**
     * One counter per outgoing stream, all fourteen reset in onInit. The names do not match their
     * use: the send methods pick them, so chatChannel numbers share video, laserChannel numbers
     * live-video retransmits and ackChannel numbers laser retransmits; check the sender before
     * reusing one.
     */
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

    /**
     * Ring size for the probe arrays: probe n lands in slot n % 10, so each array holds only the
     * last ten probes and a new probe overwrites the one ten before it.
     */
    internal val frameCount = 10
    /**
     * Media-server round-trip slots: the startInspectTask timer marks a slot sent,
     * handleConnectInspect marks it received with the delay, and computeNetQuality reads them.
     */
    private val connectInspectFrames = Array(10) { InspectFrame() }
    /**
     * Despite the name these slots hold pings to the user gateway; inspectTraceGateways writes
     * them and computeNetQuality feeds them to gatewayIncrement.
     */
    private val audioInspectFrames = Array(frameCount) { InspectFrame() }
    /**
     * Ping slots for the second gateway that traceRoute finds on the way to the media server, fed
     * to gateway2Increment.
     */
    private val netFrames = Array(frameCount) { InspectFrame() }
    /**
     * 网络质量信息统计
     */
    private val netQualityCounter = NetQualityCounter.newInstance()

    /**
     * Group id, a byte read as unsigned 0..255, mapped to the latest group item;
     * onGroupChangeNotify edits it, onRelease clears it, and getGroups hands out this same map.
     */
    private val groupItems = ConcurrentHashMap<Int, SimpleGroupItem>()
    /**
     * 媒体数据接收回调列表
     */
    private var mediaReceivers = mutableListOf<LiveRoomController.OnMediaReceiver>()

    /**
     * Listener list for multi-screen events, told alongside the single multiShareReceiver, each
     * listener on its own launched coroutine.
     */
    private val multiShareReceivers = mutableListOf<LiveRoomController.OnMultiShareReceiver>()

    /**
     * Sends NewEnterRoomCompleteSendBody with the stored ids and the operation narrowed to a byte;
     * both callers pass groupId, so a group above 127 goes out as a negative byte with the same
     * bit pattern. The reply carries the same check code and reaches onNewEnterRoomComplete.
     * Offline it only logs.
     */
    private fun sendEnterRoomComplete(operation: Int) {
        logInfo("进入教室完成")
        if (isLoginOnline()) {
            basicFuture {
                it.sendRequest(
                    67502245,
                    AccountUtils.getCurrentLoginId(),
                    body = NewEnterRoomCompleteSendBody(courseId, sid, cid, operation.toByte())
                )
            }
        } else {
            logWarn("进入教室完成 -> 用户离线，无法发送")
        }
    }

    /**
     * Asks for the media server of the stored room, passing the client IP and the server ids
     * already tried; nothing is sent unless all three ids are positive, so before enterLiveRoom it
     * does nothing. The reply reaches onRoomMediaServerInfoReceived.
     */
    private fun requestMediaServerInfo(clientIP: Int, failedServers: IntArray?) {
        logInfo("获取教室媒体服务信息 sid:" + sid + " courseId:" + courseId + " cid:" + cid)
        if (isLoginOnline()) {
            if (sid > 0 && courseId > 0 && cid > 0) {
                val send = RoomMediaServerInfoSend(courseId, sid, cid, clientIP, failedServers ?: IntArray(0))
                basicFuture(GetMediaInfoSender(send))
            }
        } else {
            logWarn("获取教室媒体服务信息 -> 用户离线，无法发送")
        }
    }

    /**
     * The probe carries its sequence and the local send time; handleConnectInspect takes the delay
     * as the current time minus the reply's timestamp. It goes over whichever channel
     * selectMediaFuture picks and is dropped when none is active.
     */
    private fun sendConnectInspect(sequence: Int, timeStamp: Long) {
        val inspectSend = ConnectInspectSend(sequence, timeStamp)
        selectMediaFuture()?.sendRequest(
            67437808, AccountUtils.getCurrentLoginId(),
            true, inspectSend
        )
    }

    /**
     * The raw reply goes to callback; verifyLiveRoom filters it for RoomVerifyReceived. Offline it
     * only logs, so the caller's timeout is what ends the wait.
     */
    private fun verifyRoom(courseId: Long, sid: Long, cid: Long, callback: (ReceivedMessage) -> Unit) {
        logInfo("校验教室 sid:" + sid + " courseId:" + courseId + " cid:" + cid)
        if (isLoginOnline()) {
            basicFuture(QueryRoomLambda(courseId, sid, cid, callback))
        } else {
            logWarn("校验教室 -> 用户离线，无法发送")
        }
    }

    /**
     * Builds EnterRoomSend from the stored ids, the client type, OS flag and client flag from
     * AppUtils, and the uid and cameraToken passed in; the reply is handled by onEnterLiveRoom.
     * When offline it only logs, and active stays set.
     */
    private fun enterRoom(memberUid: Long, cameraToken: String) {
        logInfo("进入教室")
        val clientTypeId = AppUtils.getClientType()
        val clientOSFlag = AppUtils.getClientOSFlag()
        val clientFlag = AppUtils.getClientFlag(basicController.context)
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
            basicFuture(EnterRoomSender(enterRoomSend))
        } else {
            logWarn("进入教室 -> 用户离线，无法发送")
        }
    }

    /**
     * Scans a mole palette by color prefix: an "award<uid>" entry carries an Awards buffer for
     * that member, and a "hands up" entry sets or clears the bound member's hand flag. Award
     * entries with empty data are skipped. All awards found are reported together, and always
     * before the full palette is passed on.
     */
    private fun handleMolePalette(sourceId: Long, palette: MolePalette) {
        val awards = mutableListOf<Awards>()
        for (responseTipInfoSetting in palette.palettes) {
            val color = responseTipInfoSetting.color.orEmpty()
            // "award" entries carry award data for the member whose uid follows the prefix
            if (color.startsWith("award")) {
                // The rest of the color after "award" must parse as a Long: "award12" gives uid
                // 12, and any other tail throws NumberFormatException out of this handler.
                val uid = color.substringAfter("award").toLong()
                val data = responseTipInfoSetting.data ?: ByteArray(0)
                if (data.size != 0) {
                    val award = Awards.fromBuffer(data)
                    val member = getRoomMember(uid)
                    member?.run {
                        // Mark whether the award count went up or down against the stored member
                        if (award.times > this.awardNum) {
                            award.isAdd = 1
                        } else if (award.times < this.awardNum) {
                            award.isAdd = -1
                        }
                        award.member = member
                    }
                    // The award is kept even when no local member was found, in which case it has
                    // no member attached; the stored count is then set to the new times.
                    awards.add(award)
                    liveRoomDao.updateRoomMember(sid, courseId, cid, uid) {
                        it.awardNum = award.times
                    }
                }
            } else if (color.startsWith("hands up")) {
                val data = responseTipInfoSetting.data ?: ByteArray(0)
                if (data.size != 0) {
                    // Only a first byte of 1 raises the hand; any other first byte, or no data at
                    // all, lowers it. sendOnHandUp and updateRoomMemberHandsUp send exactly 1 or
                    // 0.
                    if (data[0].toInt() == 1) {
                        liveRoomDao.updateRoomMember(sid, courseId, cid, responseTipInfoSetting.boundUid) {
                            it.isHandUp = true
                        }
                    } else {
                        liveRoomDao.updateRoomMember(sid, courseId, cid, responseTipInfoSetting.boundUid) {
                            it.isHandUp = false
                        }
                    }
                } else {
                    liveRoomDao.updateRoomMember(sid, courseId, cid, responseTipInfoSetting.boundUid) {
                        it.isHandUp = false
                    }
                }
            }
        }
        // Awards go out only when at least one was found.
        if (!awards.isNullOrEmpty()) {
            moleReceiver?.onMolePaletteAwards(awards)
        }
        moleReceiver?.onMolePalette(sourceId, palette)
    }

    /**
     * Loads the stored members of the notify's room for the current groupId, copies flags,
     * allowEnterTime and stageTime onto each affected uid found there, and writes the whole list
     * back in one insert. Affected users outside that list, or without settings, are skipped.
     */
    private fun handleMultiMemberSettings(sourceId: Long, notify: MultiUpdateRoomMemberSettingsNotify) {
        val localMembers = liveRoomDao.getRoomMembers(notify.sid, notify.courseId, notify.cid, groupId)
        notify.affectedUsers.forEach { memberSettings ->
            val localMember = localMembers.find { it.memberUid == memberSettings.uid }
            val settings = memberSettings.memberSettings ?: return@forEach
            localMember?.also { member ->
                member.flags = settings.flags
                member.allowEnterTime = settings.allowEnterTime
                member.stageTime = settings.stageTime
            }
        }
        liveRoomDao.insertRoomMember(localMembers, resolveIds = false)
        liveRoomStateListener?.onMultiMemberSettingsNotify(sourceId, notify)
    }

    /**
     * Unlike the batch handler, this uses the stored sid, courseId and cid instead of ids from the
     * notify, and updates one uid at a time; entries with null settings are skipped.
     */
    private fun handleDefaultMemberSettings(sourceId: Long, notify: UpdateRoomDefaultSettingsNotify) {
        notify.memberSettings.forEach { default ->
            val settings = default.memberSettings ?: return@forEach
            liveRoomDao.updateRoomMember(sid, courseId, cid, default.uid) {
                it.flags = settings.flags
                it.allowEnterTime = settings.allowEnterTime
                it.stageTime = settings.stageTime
            }
        }
        liveRoomStateListener?.onDefaultMemberSettingsNotify(sourceId, notify)
    }

    /**
     * Copies the three setting fields for the target uid in the stored room, then forwards the
     * notify with the packet timestamp as sourceId.
     */
    private fun handleMemberSettings(sourceId: Long, notify: UpdateRoomMemberSettingsNotify) {
        liveRoomDao.updateRoomMember(sid, courseId, cid, notify.targetUid) {
            it.flags = notify.memberSettings.flags
            it.allowEnterTime = notify.memberSettings.allowEnterTime
            it.stageTime = notify.memberSettings.stageTime
        }
        liveRoomStateListener?.onMemberSettingsNotify(sourceId, notify)
    }

    /**
     * Runs on a coroutine: it stops if a MEDIA_TCP channel is already active, otherwise connects
     * on the IO dispatcher. The port keeps only its low 16 bits, so a port held as a signed short
     * such as -8536 becomes 57000.
     */
    private fun connectMediaTcpServer(ipAddress: BasicController.IpAddress) {
        launch {
            logInfo("连接媒体TCP服务 ${ipAddress.host}:${ipAddress.port}")
            if (basicController.activeFuture(Medusa.ChannelTag.MEDIA_TCP)) {
                logWarn("媒体TCP服务已存在")
                return@launch
            }
            val actualFuture = withContext(Dispatchers.IO) { connect(Medusa.ConnectType.TCP, ipAddress.host, ipAddress.port.toInt() and 0xFFFF, Medusa.ChannelTag.MEDIA_TCP) }
            // On failure the server id goes into ackedSeqIds and a connection check is scheduled,
            // which tries the cursor's next port or, once the ports are used up, asks for new
            // server info.
            if (!actualFuture.isActive()) {
                logWarn("媒体TCP服务连接超时 ${ipAddress.host}:${ipAddress.port}")
                ackedSeqIds.add(ipAddress.serverIp)
                checkMediaConnection(false)
                return@launch
            }
            basicController.putFuture(actualFuture)
            logInfo("媒体TCP服务连接成功 ${ipAddress.host}:${ipAddress.port}")
            // If release happened during the connect, the future stays registered but no timer or
            // inspect task is started.
            if (released) {
                return@launch
            }
            // The media timer resends the TCP connect request every 500 ms until
            // handleConnectMediaServer sets isRunning; the inspect task starts probing toward the
            // same host.
            startMediaTimer()
            startInspectTask(ipAddress.host)
            // The name is fetched only while unknown; onMediaServerNameReceived asks again when
            // the reply fails.
            if (serverName.isNullOrEmpty()) {
                requestMediaServerName()
            }
        }
    }

    // 请求连接服务
    private fun requestMediaConnect(type: SocketType) {
        // Sends ConnectMediaServerSend on the channel matching the socket type, carrying the room
        // ids and this client's type values; handleConnectMediaServer handles the reply. The media
        // timer calls this on every tick until the reply arrives.
        logInfo("请求连接媒体服务 $type")
        val std = ConnectMediaServerSend(MediaConnectInfo(
                cid, courseId, sid,
                clientType = ClientType.ANDROID_MOBILE,
                clientOsFlag = AppUtils.getClientOSFlag(),
                socketType = type,
                clientFlag= AppUtils.getClientFlag(basicController.context)))
        // The future is looked up before the online check; with no channel of that type the
        // request is only logged and not sent.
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

    /**
     * The school controller sees the time change first, then the room listener.
     */
    private fun dispatchRoomTimeChange(notify: ClassRoomTimeChangeNotify) {
        schoolController(RoomTimeChangeLambda(notify))
        liveRoomStateListener?.onRoomTimeChangeNotify(notify)
    }

    /**----------接收服务端回执 */
    private fun onClusterNotify(resp: ClusterMemberDetailsResponse) {

    }

    /**
     * Sends a bare request on the media channel matching the tag the notify arrived on; notifies
     * on any other channel are only logged.
     */
    private fun handleConnectException(
            notify: ConnectExceptionNotify,
            tag: Medusa.ChannelTag) {
        logError("用户非TCP链接异常 ${notify.exceptionInfo}")
        when (tag) {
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

    /**
     * Marks the slot for the returned sequence as received with its delay. Example: sequence 23
     * with timestamp 1000, read at 1085, fills slot 3 with delay 85. A reply arriving after ten
     * newer probes falls on a slot already reused, so it is counted for the newer probe.
     */
    private fun handleConnectInspect(received: ConnectInspectReceived) {
        val seqId = received.sequence
        val time = System.currentTimeMillis() - received.timestamp
        val index = (seqId % frameCount)
        logDebug { "connect inspect sequence:${received.sequence} delay:$time" }
        connectInspectFrames[index].received = true
        connectInspectFrames[index].delay = time.toInt()
    }

    /**
     * Failed replies and replies without connect info are ignored. A TCP success resets the
     * attempt count and, the first time, sets isRunning and runs a connection check so UDP can
     * follow; any other socket type sets joined and stops the media timer.
     */
    private fun handleConnectMediaServer(received: ConnectMediaServerReceived) {
        if (received.resultCode != received.SUCCESS_CODE) return
        val mediaConnectInfo = received.mediaConnectInfo ?: return
        logInfo("[媒体] ${mediaConnectInfo.socketType} 服务已连接")
        when (mediaConnectInfo.socketType) {
            SocketType.TCP -> {
                tcpConnectAttempts.set(0) // 重置起始重连次数
                if (!isRunning) {
                    isRunning = true
                    checkMediaConnection(false)
                }
            }
            else -> {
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
        if (body.resultCode == retryCount) {
            body.roomRestoreInfo?.let { liveRoomStateListener?.onLiveRoomRestore(it) }
        }
    }

    /**
     * Picks the remark shown for the entering member: the cluster member's remark when the course
     * has a cluster config, an empty remark (and cache false) when that cluster lacks the member,
     * or the member alias when there is no cluster. The stored awardNum is carried into the new
     * row so a returning member keeps the count.
     */
    private fun handleMemberEnter(notify: EnterRoomNotify) {
        logInfo("group#成员进入教室 classId : ${notify.cid} ${notify.memberInfo.nickname} groupId : ${notify.memberInfo.groupId}")
        var cache = true
        val remark: String
        val clusterInfo = clusterController { getClusterWithConfig(notify.courseId, 0) }
        if (clusterInfo != null) {
            val clusterMember = clusterController { getMemberInfo(notify.courseId, 0, notify.memberInfo.uid) }
            if (clusterMember != null) {
                remark = clusterMember.remark
            } else {
                remark = ""
                cache = false
            }
        } else {
            remark = clusterController { getMemberAlias(notify.memberInfo.uid) } ?: ""
        }
        val storedMember = liveRoomDao.getRoomMember(notify.sid, notify.courseId, notify.cid, notify.memberInfo.uid)
        val award: Int = storedMember?.run {
            awardNum
        } ?: 0
        // 入库
        liveRoomDao.insertRoomMember(listOf(RoomMemberEntity(
                id = 0L,
                schoolId = notify.sid,
                courseId = notify.courseId,
                classId = notify.cid,
                memberUid = notify.memberInfo.uid,
                online = notify.memberInfo.online.state.toUByte().toInt(),
                identity = notify.memberInfo.identity.value.toUByte().toInt(),
                groupId = notify.memberInfo.groupId.toUByte().toInt(),
                role = notify.memberInfo.role.toUByte().toInt(),
                invisible = notify.memberInfo.invisible.toUByte().toInt(),
                plannedGroupId = notify.memberInfo.plannedGroupId.toUByte().toInt(),
                plannedRole = notify.memberInfo.plannedRole.toUByte().toInt(),
                plannedInvisible = notify.memberInfo.plannedInvisible.toUByte().toInt(),
                equipments = notify.memberInfo.equipments,
                alias = notify.memberInfo.alias,
                clusterName = remark,
                nickname = notify.memberInfo.nickname,
                mobile = notify.memberInfo.mobile,
                clientType = notify.memberInfo.clientType.value,
                clientOSFlag = notify.memberInfo.clientOsFlag,
                flags = notify.memberInfo.userSettings.flags,
                stageTime = notify.memberInfo.userSettings.stageTime,
                allowEnterTime = notify.memberInfo.userSettings.allowEnterTime,
                awardNum = award
        )))
        // In app launch mode, a member missing from the cluster triggers a cluster member fetch,
        // but only when a cluster snapshot exists; the empty lambda ignores its result.
        if (!cache) {
            if (ControlFactory.launchMode == LaunchMode.MODE_APP) {
                snapshotController { it.getClusterSnapshot(notify.courseId, 0) }?.let {
                    clusterController { clusterMembers(notify.courseId, 0) {} }
                }
            }
        }

        // 回调 通知用户成功进入教室
        val self = liveRoomDao.getRoomMember(sid, courseId, cid, AccountUtils.getCurrentLoginId())
        if (self != null) {
            if (self.groupId == 0 || self.groupId == notify.memberInfo.groupId.toUByte().toInt()) {
                liveRoomStateListener?.onMemberEnterNotify(notify)
            }
        }
    }

    /**
     * Each policy item with packet family 2 or 3 and a positive source uid is reported to the
     * listener. The flag is false only when the item has broadcast 0 and no target uids or groups;
     * any target or a non-zero broadcast gives true.
     */
    private fun onSetPacketForwardingTableStrategy(notify: SetPacketForwardingTableStrategyNotify) {
        logInfo("group#分组转发表策略变动通知 cid:${notify.classId} courseId:${notify.courseId} sid:${notify.schoolId}")
        for (item in notify.policy){
            logInfo("group#分组转发表策略变动通知 packetFamily = ${item.packetFamily} SourceFlag = ${item.sourceFlag}")
            if ((item.packetFamily == 2.toByte() || item.packetFamily == 3.toByte()) && item.sourceUId > 0L){
                val haveAll = item.broadcast == 0.toByte() && item.targetUIds.isEmpty() && item.targetGroup.isEmpty()
                liveRoomStateListener?.onGroupTeacherMediaReceiver(item.sourceUId, !haveAll)
            }
        }
    }

    /**
     * On success, turns the room's member list into stored rows, then reports the room, asks for
     * media server info and sends enter-complete. A failed result or missing room info does
     * nothing, so the whole media setup waits on this reply.
     */
    private fun onEnterLiveRoom(received: EnterRoomReceived) {
        logInfo("group#EnterRoomReceived : ${received.resultCode}")
        // 进入课堂成功，本地保存在线用户

        if (received.resultCode == received.SUCCESS_CODE) {
            val existList       = mutableListOf<Long>()
            val noneExistList   = mutableListOf<Long>()
            // 课堂用户保存数据库操作
            received.roomInfo?.let { live ->

                val cluster: ClusterEntity?                 = clusterController { getClusterWithConfig(live.cid, 0) }
                val members: List<ClusterMemberEntity>      = clusterController { getClusterMembers(live.cid, 0) } ?: emptyList()
                val uInfos: List<UserGeneralEntity>         = userController { it.getLocalUsers(live.members.map { member -> member.uid }) } ?: emptyList()

                val entities = live.members.map { member ->
                    if (member.uid == AccountUtils.getCurrentLoginId()){
                        // The current user's own entry sets groupId here, before
                        // sendEnterRoomComplete reads it below; the byte is read as unsigned, so
                        // 0xFF becomes 255, not -1.
                        groupId   = member.groupId.toInt() and 0xFF
                    }
                    // With a cluster, the remark comes from the matching cluster member, and
                    // members missing there get an empty remark and are queued in existList for a
                    // sync; without a cluster the member alias is used.
                    val remarkName = cluster?.run {
                        members.find { it.memberUid == member.uid }?.let { it.remark } ?: run {
                            existList.add(member.uid)
                            ""
                        }
                    } ?: run {
                        clusterController { getMemberAlias(member.uid) } ?: ""
                    }

                    // An empty server nickname falls back to the locally cached user; uids that
                    // have neither are collected in noneExistList and stored with an empty name.
                    val nickname = member.nickname.takeIf { it.isNotEmpty() } ?: run {
                        uInfos.find { it.uid == member.uid }?.let { it.nickName } ?: run {
                            noneExistList.add(member.uid)
                            ""
                        }
                    }
                    RoomMemberEntity(id = 0L, schoolId = live.sid, courseId = live.courseId, classId = live.cid, memberUid = member.uid, nickname = nickname,
                            online = member.online.state.toInt() and 0xFF, identity = member.identity.value.toInt() and 0xFF,
                            groupId = member.groupId.toInt() and 0xFF, role = member.role.toInt() and 0xFF,
                            invisible = member.invisible.toInt() and 0xFF, plannedGroupId = member.plannedGroupId.toInt() and 0xFF,
                            plannedInvisible = member.plannedInvisible.toInt() and 0xFF, plannedRole = member.plannedRole.toInt() and 0xFF,
                            equipments = member.equipments, alias = member.alias, clusterName = remarkName, mobile = member.mobile,
                            clientType = member.clientType.value, clientOSFlag = member.clientOsFlag, flags = member.userSettings.flags,
                            stageTime = member.userSettings.stageTime, allowEnterTime = member.userSettings.allowEnterTime)
                }
                liveRoomDao.insertRoomMember(entities)

                // Only members missing from the cluster start the sync; uids missing a nickname
                // are sent along with them but never start one by themselves.
                if (existList.isNotEmpty()) {
                    clusterController { syncMemberInfo(live.cid, 0, (existList + noneExistList).toLongArray()) }
                }

                liveRoomStateListener?.onEnterLiveRoom(live)

                // 进入课堂完成后，拉取媒体服务信息
                requestMediaServerInfo(basicController.pubClientIP, ackedSeqIds.toIntArray())

                // Sent last, after the listener and the media request, using the groupId set in
                // the member loop above; ackedSeqIds was passed to the media request as the list
                // of servers already tried.
                sendEnterRoomComplete(groupId)
            }
        }
    }

    /**
     * Marks the member offline using the ids inside the notify, not the stored room ids, then
     * tells the listener.
     */
    private fun onMemberExitNotify(notify: ExitRoomNotify){
        logInfo("用户退出通知 ${notify.exitRoomInfo.cid} ${notify.exitRoomInfo.uid} ${notify.exitRoomInfo.reason}")
        // 用户退出通知
        liveRoomDao.updateRoomMember(schoolId = notify.exitRoomInfo.sid, courseId = notify.exitRoomInfo.courseId, classId = notify.exitRoomInfo.cid, memberUid = notify.exitRoomInfo.uid) {
            it.online = 0
        }

        liveRoomStateListener?.onMemberExitNotify(notify)
    }

    /**
     * Only the payload reaches the listener; the room ids and send time are just logged.
     */
    private fun onGroupTransparentMessageReceived(received: GroupTransparentCustomMessageReceived) {
        logInfo("分组组间透传自定义消息 " +
                " cid:${received.classId}" +
                " courseId:${received.courseId}" +
                " sid:${received.schoolId}" +
                " time:${received.sendTime} ")
        liveRoomStateListener?.onGroupPhotoNotify(received.data)
    }

    /**
     * Applies deletions, then additions, then modifications to groupItems; an added group
     * overwrites any existing entry, while a modified group not already present is ignored. Group
     * ids are bytes read as unsigned.
     */
    private fun onGroupChangeNotify(notify: GroupChangeNotify) {
        logInfo("group#分组变更通知 ${notify.operation} NEW : ${notify.newGroups.size} DEL : ${notify.delGroups.size} MOD: ${notify.modGroups.size} M : ${notify.members.size}")
        // 删除原有分组数据，合并新增分组数据，更新已有分组数据
        if (notify.delGroups.isNotEmpty()){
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
                if (groupItems.containsKey(it.groupId.toInt() and 0xFF)){
                    groupItems[(it.groupId.toInt() and 0xFF)] = it
                }
            }
        }

        // Operations 0 and 1 both move each listed member to the new group in storage; any other
        // operation changes only groupItems. The listener gets the operation in every case.
        when (notify.operation) {
            0x00 -> {
                for (item in notify.members) {
                    liveRoomDao.updateRoomMember(schoolId = sid, courseId = courseId, classId = cid, memberUid = item.userId) {
                        it.groupId = item.groupId.toInt() and 0xFF
                    }
                }
            }
            0x01 -> {
                for (item in notify.members) {
                    liveRoomDao.updateRoomMember(schoolId = sid, courseId = courseId, classId = cid, memberUid = item.userId) {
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
        // A null nickname is stored as an empty string.
        liveRoomDao.updateRoomMember(schoolId = info.sid, courseId = info.courseId, classId = info.cid, memberUid = info.targetUid) {
            it.nickname = info.nickname.orEmpty()
        }
    }

    /**
     * Stores only the new flags for the target uid; unlike the notify handlers it leaves
     * allowEnterTime and stageTime alone and tells no listener.
     */
    private fun onUserSettings(received: UpdateMemberSettingsReceived) {
        logInfo("接收 修改教室用户设置 ${received.flags}")
        liveRoomDao.updateRoomMember(schoolId = received.sid, courseId = received.courseId, classId = received.cid, memberUid = received.targetUid) {
            it.flags = received.flags
        }
    }

    /**
     * 修改教室用户设备标志位
     */
    private fun onMemberEquipments(received: UpdateMemberEquipmentsReceived) {
        // Stores the equipment flags from the reply; onChannelRead then passes the same body to
        // onMemberEquipmentsNotify, which stores them again and tells the listener.
        logInfo("接收 修改教室用户装备标志位")
        received.equipment?.let { equipment ->
            liveRoomDao.updateRoomMember(schoolId = equipment.sid, courseId = equipment.courseId, classId = equipment.cid, memberUid = equipment.targetUid) {
                it.equipments = equipment.equipments
            }
        }
    }

    private fun onMemberAliasNotify(info: MemberAliasInfo) {
        logInfo("修改教室用户别名通知 ${info.cid} ${info.alias}")
        liveRoomDao.updateRoomMember(schoolId = info.sid, courseId = info.courseId, classId = info.cid, memberUid = info.targetUid) {
            it.alias = info.alias.orEmpty()
        }
    }

    /**
     * A null equipment is ignored entirely, including the listener call.
     */
    private fun onMemberEquipmentsNotify(equipment: MemberEquipment?) {
        equipment?.let { changed ->
            liveRoomDao.updateRoomMember(schoolId = changed.sid, courseId = changed.courseId, classId = changed.cid, memberUid = changed.targetUid) {
                it.equipments = changed.equipments
            }
            liveRoomStateListener?.onMemberEquipmentsNotify(changed)
        }

    }

    /**
     * Sums the command counts into mediaState, which the mole branches of onChannelRead use as the
     * divisor for enter-room progress; a zero sum reports 100 at once. Example: counts 3 and 5
     * give 8, and four palette items later report 50.
     */
    private fun onNewEnterRoomComplete(body: NewEnterRoomCompleteReceivedBody) {
        logInfo("group#接收新进入教室完毕命令 result ：${body.resultCode} classId : ${body.classId} command : ${body.commandMap}")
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
        // On failure it asks again straight away over TCP, so every failed reply triggers one more
        // request.
        logInfo("接收 媒体服务名称 Code:${received.resultCode} ServerName : ${received.serverName}")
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
        // A reply with info replaces the address cursor (one host and its client ports) and the
        // server name, then schedules a connection check unless released. An empty reply instead
        // clears the tried-server list and asks again.
        received.mediaServerInfo?.let {
            logInfo("接收 媒体服务信息 ${it.serverIpInfo}")
            mediaIpAddress = BasicController.IpAddressCursor(arrayOf(it.serverIpInfo.host()), it.serverIpInfo.clientPorts)
            serverName = it.serverName
            if (!released) {
                checkMediaConnection(false)
            }
        }
        if (received.mediaServerInfo == null && !released) {
            logInfo("接收 媒体服务信息 为空")
            // Clearing first means the retry carries no failed servers, so any server may be
            // offered again.
            ackedSeqIds.clear()
            requestMediaServerInfo(basicController.pubClientIP, ackedSeqIds.toIntArray())
        }
        // Runs after either branch: with a name already set it also requests the name over TCP,
        // which is dropped when no TCP future exists yet.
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

    /**
     * Set and cleared by onChannelActive and onChannelInactive for MEDIA_UDP; the inspect ticks do
     * nothing unless this or tcpActive is true.
     */
    @Volatile
    private var udpActive = false
    /**
     * Also gates UDP in checkMediaConnection: UDP is tried only after a TCP channel has reported
     * active.
     */
    @Volatile
    private var tcpActive = false
    /**
     * Taken from enterLiveRoom; while false no UDP connection is ever attempted.
     */
    private var enableUDP = false


    /**
     * Resets the progress counters, stores the new group of each listed user, then takes the
     * current user's new group; when the current user is not listed, groupId falls back to 0.
     */
    private fun handleUserSwitchGroupNotify(received: UserSwitchGroupNotifyReceived) {
        groupCount = 0
        mediaState = 0
        for (item in received.groupNotifyItems) {
            logInfo("group#用户切换分组通知 userId : ${item.userId} groupId : ${item.groupId} role : ${item.role}")
            liveRoomDao.updateRoomMember(sid, courseId, cid, item.userId, false, OnUserSwitchGroupLambda(item))
        }
        val switchItem = received.groupNotifyItems.firstOrNull {
            it.userId == AccountUtils.getCurrentLoginId()
        }
        groupId = switchItem?.groupId?.toInt() ?: 0
        logInfo("group#用户切换分组通知 classId: ${switchItem?.userId} groupId: ${switchItem?.groupId} role: ${switchItem?.role}")
        liveRoomStateListener?.onUserSwitchGroupNotifyReceived(received)
        // Enter-complete is not sent inline but submitted through DelayDistinctExecutor with a 500
        // ms delay, using the request's check code as the first argument.
        DelayDistinctExecutor.submit(67502245, 500L) {
            sendEnterRoomComplete(groupId)
        }
    }

    /**
     * Hands the award file names to downloadAwardItems on the Default dispatcher, with this
     * controller wrapped in AwardDownloadHandler.
     */
    private fun downloadAward(awardSignal: List<String>) {
        val onAwardDownloaded: (String) -> Unit = { path ->
            logInfo("award#downloaded $path")
        }

        launch(Dispatchers.Default) {
            downloadAwardItems(awardSignal, AwardDownloadHandler(this@LiveRoomController))
        }
    }

    /**
     * Schedules one check through DelayDistinctExecutor, 1000 ms after a manual call and 100 ms
     * otherwise. Inside a lock on this controller it connects TCP to the cursor's next address
     * when no TCP is active, and then connects UDP to the current address when TCP is active, UDP
     * is enabled and no UDP channel exists.
     */
    private fun checkMediaConnection(manual: Boolean = false) {
        if (released) {
            return
        }

        DelayDistinctExecutor.submit(56814, if (manual) 1000L else 100L) {
            synchronized(this) {
                if (!released && mediaIpAddress != null) {
                    logInfo("[媒体检测] 检测媒体连接 ports:[${mediaIpAddress?.portsText()}]")
                    if (!basicController.activeFuture(Medusa.ChannelTag.MEDIA_TCP)) {
                        // A null from next() is taken as the end of this server's ports: the
                        // current server is added to ackedSeqIds and new server info is requested
                        // with the updated list.
                        val address = mediaIpAddress!!.next()
                        if (address != null) {
                            logInfo("[媒体检测] 媒体TCP未连接，启动 ${serverName} ${address.host}:${address.port}")
                            connectMediaTcpServer(address)
                        } else {
                            mediaIpAddress?.current()?.let { current ->
                                ackedSeqIds.add(current.serverIp)
                            }
                            requestMediaServerInfo(basicController.pubClientIP, ackedSeqIds.toIntArray())
                        }
                    }
                    if (!enableUDP) logInfo("[媒体检测] UDP服务未启用 enableUDP=$enableUDP")
                    // UDP uses the address TCP is on (current()), never the next one.
                    if (tcpActive && enableUDP && !basicController.activeFuture(Medusa.ChannelTag.MEDIA_UDP)) {
                        val address = mediaIpAddress?.current()
                        if (address != null) {
                            logInfo("[媒体检测] 媒体UDP未连接，启动 ${serverName} ${address.host}:${address.port}")
                            connectMediaUdpServer(address)
                        }
                    }
                } else {
                    logWarn("已释放 release:$released 或 未发现媒体服务地址 mediaAddress:${mediaIpAddress != null} ")
                }
            }
        }
    }

    /**
     * Clears send, received and delay on every slot so statistics start fresh; startInspectTask
     * calls it for all three arrays.
     */
    private fun resetFrames(frames: Array<InspectFrame>) {
        for (frame in frames) {
            frame.send = false
            frame.received = false
            frame.delay = 0
        }
    }

    /**
     * Same steps as the TCP connect: skip when already active, connect on IO, register on success.
     * A failed UDP connect schedules a manual check, so the retry comes after the longer 1000 ms
     * delay.
     */
    private fun connectMediaUdpServer(address: BasicController.IpAddress) {
        launch {
            logInfo("连接媒体UDP服务 ${serverName} ${address.host}:${address.port}")
            if (basicController.activeFuture(Medusa.ChannelTag.MEDIA_UDP)) return@launch logWarn("媒体UDP服务已存在")
            val future = withContext(Dispatchers.IO) {
                BaseController.connect(Medusa.ConnectType.UDP, address.host, address.port.toInt() and 0xFFFF,
                    Medusa.ChannelTag.MEDIA_UDP)
            }
            if (future.isActive()) {
                basicController.putFuture(future)
                logInfo("媒体UDP服务连接成功 ${serverName} ${address.host}:${address.port}")
            } else {
                logWarn("媒体UDP服务连接超时 ${address.host}:${address.port}")
                checkMediaConnection(true)
            }
        }
    }

    /**
     * Cancels any earlier ticker, starts a trace toward the media host and clears all probe slots.
     * Then, after a first 500 ms wait and every 500 ms after that, a daemon timer recomputes
     * quality, offers a report, sends one media probe and pings the gateways on even ticks; ticks
     * do nothing while neither media channel is active.
     */
    private fun startInspectTask(hosts: String) {
        cancelPendingTimer()

        logInfo("[测速] 启动测速任务")

        traceRoute(hosts)

        resetFrames(connectInspectFrames)
        resetFrames(audioInspectFrames)
        resetFrames(netFrames)

        val t = Timer("net-quality-inspect-task", true)
        t.schedule(object : TimerTask() {
            override fun run() {
                if (!(tcpActive || udpActive)) return
                computeNetQuality()
                val seq = frameCounter.next()
                // Once the sequence is above 10, each tick offers a report; updateNetReport itself
                // limits uploads to one per 300000 ms.
                if (seq > 10) updateNetReport()
                val now = System.currentTimeMillis()
                // The slot is reset before the probe goes out, so a probe that is never answered
                // counts as sent but lost.
                val frame = connectInspectFrames[seq % frameCount]
                frame.send = true
                frame.received = false
                frame.delay = 0
                logDebug { "[测速] inspect send seq:$seq" }
                sendConnectInspect(seq, now)
                // Gateway pings run on every second tick, about once a second at the 500 ms
                // period.
                if (seq % 2 == 0) {
                    inspectTraceGateways()
                }
            }
        }, 500, 500)
        inspectTimer = t
    }

  private var classId = 0L
  private var lessonId = 0L
  private var mediaServerName = ""

  /**
   * Sequence for second-gateway pings; unlike the counters above it is not reset in onInit.
   */
  private val netGatewaySequence = SequenceCounter()


  /**
   * In a coroutine, takes the client's public address as user gateway and traces it with an IPv4
   * dotted-quad pattern; if that trace took between 1 and 29 steps, it traces the media server
   * with the step count, and a non-empty result becomes the second gateway that
   * inspectTraceGateways pings. An empty media host skips all of it.
   */
  private fun traceRoute(mediaServer: String) {
    //IPv4 地址格式
    val pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")

    launch {
      if (mediaServer.isNotEmpty()) {
        //1. 用户网关
        netQualityCounter.userGateway = basicController.pubClientAdress
        logInfo("[跟踪路由] 检测路由 UserGateWay:${netQualityCounter.userGateway} MediaServer:$mediaServer")
        if (netQualityCounter.hasUserGateway()) {
          val list = traceRoute(netQualityCounter.userGateway, pattern)
          logInfo("[跟踪路由] 用户网关追踪 ->(Step:${list.size}) ${list.joinToString()}")
          // Traces of 30 or more steps, or with no steps, leave the second gateway unset, so its
          // ring is never pinged.
          if (list.size < 30 && list.isNotEmpty()) {
            //2. 媒体服务器并获取网络网关
            val mediaRoutePath = TraceRouteSuspend(pattern)(list.size, mediaServer)
            logInfo("[跟踪路由]  媒体服务追踪 -> $mediaRoutePath")
            //如果存在转发节点 则找到
            if (mediaRoutePath.isNotEmpty()) {
              netQualityCounter.netGateway = mediaRoutePath
              logInfo("[跟踪路由] UserGateWay:${netQualityCounter.userGateway} NetGateWay:${netQualityCounter.netGateway} MediaServer:$mediaServer")
            }
          }
        }
      }
    }
  }


  @Volatile
  private var joinServerState = false

  /**
   * Aggregates each ring on its own: a ring with fewer than 5 sent slots is skipped; otherwise
   * loss is sent minus received, quality is NetQuality.compute(loss, sent), and delay is the
   * integer mean over received slots, 0 when none. Example: 10 sent and 8 received with delays
   * summing 400 gives loss 2 and delay 50.
   */
  private fun computeNetQuality() = run {


    fun aggregate(frames: Array<InspectFrame>, block: (Int, NetQuality) -> Unit) {
      //帧统计
      var send = 0
      var received = 0
      var delay = 0
      for (value in frames) {
        if (value.send) send++
      }
      //至少5次再统计
      if (send >= 5) {
        for (value in frames) {
          if (value.received) received++
        }
        if (received > 0) {
          delay = frames.asSequence()
            .filter { it.received }
            .map { it.delay }
            .reduce { acc, i -> acc + i } / received
        }
        //丢包数
        val lossPk = send - received
        val netQuality = NetQuality.compute(lossPk, send)
        logDebug { "[测速] 延迟:$delay 丢包:$lossPk" }
        block(delay, netQuality)
      }
    }
    logDebug { "[测速] 用户网关统计" }
    aggregate(audioInspectFrames) { _, quality ->
      netQualityCounter.gatewayIncrement(quality)
    }
    logDebug { "[测速] 运营商网关统计" }
    aggregate(netFrames) { _, quality ->
      netQualityCounter.gateway2Increment(quality)
    }
    logDebug { "[测速] 媒体服务统计" }
    // Only the media-server ring reaches the listener, and only with a non-zero delay; the signal
    // level is the quality's enum ordinal.
    aggregate(connectInspectFrames) { delay, quality ->
      netQualityCounter.increment(quality)
      if (delay != 0) {
        liveRoomStateListener?.onUpdateCqtDelayAndSignal(delay, quality.ordinal)
      }
    }
  }

  /**
   * Launches one ping per known gateway, each in its own coroutine: the user gateway fills
   * audioInspectFrames numbered by netSequence, the second gateway fills netFrames numbered by
   * netGatewaySequence.
   */
  private fun inspectTraceGateways() = run {

    fun inspect(address: String, seq: SequenceCounter, frames: Array<InspectFrame>) =
      try {

        val id = seq.next()
        val frame = frames[id % frameCount]
        frame.send = true
        frame.received = false
        frame.delay = 0
        logDebug { "[测速] ping $address seq:$id" }
        // doPing blocks for up to the 1000 ms timeout; only a reachable result fills in the slot's
        // delay.
        val result = Ping.onAddress(address).setTimeOutMillis(1000).doPing()
        if (result.isReachable()) {
          val reachedFrame = frames[id % frameCount]
          reachedFrame.received = true
          reachedFrame.delay = result.timeTaken.toInt()
          logDebug { "[测速] ping $address seq:$id 延迟:${result.timeTaken}" }
        } else logDebug { "[测速] ping $address seq:$id 不可达" }
      } catch (ex: UnknownHostException) {
        // An address that cannot be resolved is only logged; its slot stays sent but not received,
        // so it counts as a loss.
        logError(ex.localizedMessage)
      }

    val userGateway = netQualityCounter.userGateway
    if (userGateway.isNotEmpty()) {
      launch {
        logDebug { "[测速] 用户网关 $userGateway" }
        inspect(userGateway, netSequence, audioInspectFrames)
      }
    }

    val address = netQualityCounter.netGateway
    if (address.isNotEmpty()) {
      launch {
        logDebug { "[测速] 运营商网关 $address" }
        inspect(address, netGatewaySequence, netFrames)
      }
    }
  }


  /**
   * 选择媒体连接优选 UDP为最优 Socket
   */
  private fun selectMediaFuture() = if (basicController.activeFuture(Medusa.ChannelTag.MEDIA_UDP) && joined) {
    // UDP is chosen only when its channel is active and joined is set, TCP only when active and
    // isRunning is set; otherwise null is returned and every caller's ?. drops the packet.
    logDebug { "[媒体] 使用 UDP 通道" }
    basicController.future(Medusa.ChannelTag.MEDIA_UDP)
  } else if (basicController.activeFuture(Medusa.ChannelTag.MEDIA_TCP) && isRunning) {
    logDebug { "[媒体] 使用 TCP 通道" }
    basicController.future(Medusa.ChannelTag.MEDIA_TCP)
  } else {
    logWarn("[媒体] No found active connectFuture");null
  }

  /**
   * Always uses the TCP future, not selectMediaFuture, and is dropped when no TCP future is
   * stored; the reply is handled by onMediaServerNameReceived.
   */
  private fun requestMediaServerName() {
    logInfo("获取媒体服务名称")
    basicController.future(Medusa.ChannelTag.MEDIA_TCP)?.sendRequest(67436580, AccountUtils.getCurrentLoginId(), true)
  }


  /**
   * Synchronized together with the null check so two callers cannot start two timers. Every 500 ms
   * while not released it resends the TCP connect request until isRunning is set and the UDP
   * connect request until joined is set; once released, the next tick stops the timer.
   */
  @Synchronized
  private fun startMediaTimer() {
    if (timer != null) {
      return
    }
    logInfo("启动媒体连接定时任务")
    timer = timer("media-timer-task", true, 500, 500) {
      if (!released) {
        //当前没有运行 且 TCP媒体连接存在活跃通道
        if (!isRunning && basicController.validFuture(Medusa.ChannelTag.MEDIA_TCP)) {
          val attempts = tcpConnectAttempts.incrementAndGet()
          logInfo("用户连接教室 TCP count:$attempts")
          // Ticks 1 to 10 each resend the request; the 11th, about 5.5 s in, closes the TCP future
          // and starts the count again.
          if (attempts > 10) {
            logInfo("用户连接教室 TCP 超时无响应 重连 ")
            basicController.closeFuture(Medusa.ChannelTag.MEDIA_TCP)
            tcpConnectAttempts.set(0)
          } else {
            requestMediaConnect(SocketType.TCP)
          }
        }
        //未加入 且 UDP连接存在活跃通道
        if (!joined && basicController.validFuture(Medusa.ChannelTag.MEDIA_UDP)) {
          logInfo("用户连接教室 UDP")
          requestMediaConnect(SocketType.UDP)

        }
      } else stopMediaTimer()
    }
  }

  private fun cancelPendingTimer() {
    inspectTimer?.cancel()
    inspectTimer = null

  }

  /**
   * Cancels and nulls the timer so that a later startMediaTimer can create a new one.
   */
  private fun stopMediaTimer() {
    val mediaTimer = timer
    if (mediaTimer != null) {
      logInfo("取消媒体服务定时任务")
      mediaTimer.cancel()
    }
    timer = null

  }

  /**
   * Closes and then clears both media futures and drops isRunning and joined, so any later
   * connection starts again from the connect request; tcpActive and udpActive are left for
   * onChannelInactive to clear.
   */
  private fun closeMediaFutures() {
    basicController.closeFuture(Medusa.ChannelTag.MEDIA_TCP)
    basicController.clearFuture(Medusa.ChannelTag.MEDIA_TCP)
    basicController.closeFuture(Medusa.ChannelTag.MEDIA_UDP)
    basicController.clearFuture(Medusa.ChannelTag.MEDIA_UDP)
    isRunning = false
    joined = false

  }

    /**
     * 获取分组信息
     */
    fun getGroups(): ConcurrentHashMap<Int, SimpleGroupItem> {
        // Returns the live map itself, so callers see later group changes and any change they make
        // reaches this controller.
        return groupItems
    }

    fun getAwardRoomMembers(): List<RoomMemberEntity> {
        // Uses the stored room ids and the current groupId.
        return liveRoomDao.getAwardRoomMembers(sid, courseId, cid, groupId)
    }

    fun getAssistant(currentGroup: Int): RoomMemberEntity? {
        return liveRoomDao.getAssistant(sid, courseId, cid, currentGroup)
    }

    fun getDefaultAwardConfig(): SkinAwardAnimationConfig? {
        // Reads the JSON stored under "award-default-config" in the current account's MMKV store
        // and parses it with Gson; nothing stored gives null, while malformed JSON makes Gson
        // throw.
        return AccountPreference.getCurrentAccountMmkv().getString("award-default-config", null)
            ?.let { Gson().fromJson<SkinAwardAnimationConfig>(it) }
    }

    fun clearRoomMemberInfo() {
        liveRoomDao.clearRoomMembers()
    }


    /**
     * The remote calls here come in pairs, a suspend form that returns the result and a callback
     * form, both passing their arguments unchanged to liveRoomRepository.
     */
    suspend fun getCosTempToken(uid: Long): CallbackResult<String> {
        return RemoteRepositoryManager.liveRoomRepository.getCosTempToken(uid)
    }

    fun getCosTempToken(uid: Long, callback: (CallbackResult<String>) -> Unit) {
        RemoteRepositoryManager.liveRoomRepository.getCosTempToken(uid, callback)
    }

    suspend fun getFunctionDescription(functionName: String): CallbackResult<String> {
        return RemoteRepositoryManager.liveRoomRepository.queryMethodDescription(functionName)
    }

    fun getFunctionDescription(functionName: String, callback: (CallbackResult<String>) -> Unit) {
        RemoteRepositoryManager.liveRoomRepository.queryMethodDescription(functionName, callback)
    }

    suspend fun getDefaultSkin(sid: Long, cid: Long): CallbackResult<SkinLiteInfo> {
        return RemoteRepositoryManager.liveRoomRepository.getDefaultSkin(sid, cid)
    }

    fun getDefaultSkin(
        sid: Long,
        cid: Long,
        callback: (CallbackResult<SkinLiteInfo>) -> Unit
    ) {
        RemoteRepositoryManager.liveRoomRepository.getDefaultSkin(sid, cid, callback)
    }

    suspend fun answerQuestion(
        schoolId: Long,
        questionId: Long,
        answerInfo: String,
        clientClassId: Long,
        studentUid: Long?,
        teacherUid: Long?
    ): CallbackResult<QuestionInfo> {
        return RemoteRepositoryManager.liveRoomRepository.answerQuestion(
            schoolId,
            questionId,
            answerInfo,
            clientClassId,
            studentUid,
            teacherUid
        )
    }

    fun answerQuestion(
        schoolId: Long,
        questionId: Long,
        answerInfo: String,
        clientClassId: Long,
        studentUid: Long?,
        teacherUid: Long?,
        callback: (CallbackResult<QuestionInfo>) -> Unit
    ) {
        RemoteRepositoryManager.liveRoomRepository.answerQuestion(
            schoolId,
            questionId,
            answerInfo,
            clientClassId,
            studentUid,
            teacherUid,
            callback
        )
    }

    /**
     * 获取当前教室内最早上台的学生成员
     */
    fun getEarlyOnStageMember(): RoomMemberEntity? {
        // Among online, on-stage students and public students whose role is not 1 and whose
        // stageTime is non-zero, returns the one with the smallest stageTime; ties keep the first
        // in list order, and no match gives null. Example: stage times 30, 12, 12 pick the second
        // member.
        val members = getRoomMembers()
        val onStageClientMembers = members.filter {
            it.stageTime != 0 && it.isOnStage() && it.isOnline() && (it.identity == RoomIdentity.STUDENT.value.toInt() || it.identity == RoomIdentity.PUB_STUDENT.value.toInt()) && it.role != 1
        }
        var member: RoomMemberEntity? = null
        val iterator = onStageClientMembers.iterator()
        if (iterator.hasNext()) {
            member = iterator.next()
            var stageTime = member.stageTime
            while (iterator.hasNext()) {
                val next = iterator.next()
                val nextStageTime = next.stageTime
                if (stageTime > nextStageTime)
                    stageTime = nextStageTime.also { member = next }
            }
        }
        return member
    }

    fun addMultiShareReceiver(onMultiShareReceiver: OnMultiShareReceiver) {
        // Duplicates are not filtered, so a receiver added twice gets every event twice.
        multiShareReceivers?.add(onMultiShareReceiver)
    }

    /**
     * Runs only when neither released nor active. The ids and UDP choice are stored before
     * launching, so later handlers read them. In app launch mode with a cluster snapshot it first
     * syncs cluster members and waits 500 ms before sending the enter request.
     */
    fun enterLiveRoom(
        courseId: Long,
        sid: Long,
        cid: Long,
        uid: Long,
        securityProtocolParams: String,
        enableUDP: Boolean
    ) {
        if (!released && !active) {
            active = true
            this.courseId = courseId
            this.sid = sid
            this.cid = cid
            this.enableUDP = enableUDP
            launch {
                if (ControlFactory.launchMode == LaunchMode.MODE_APP) {
                    val memberSnapshot =
                        snapshotController { it.getClusterSnapshot(courseId, 0) }

                    if (memberSnapshot != null) {
                        clusterController {
                            syncMemberInfo(
                                courseId,
                                0,
                                longArrayOf()
                            )
                        }
                        // 给集群数据同步一点时间
                        delay(500)
                    }
                }
                enterRoom(uid, securityProtocolParams)
            }
        }
    }

    /**
     * Resumes with the reply, or with null on timeout or when offline.
     */
    suspend fun closeLiveRoom(reason: String): ResultCodeResponse? =
        suspendCancellableCoroutine { continuation ->
            closeLiveRoom(reason) { continuation.resume(it) }
        }

    /**
     * Pattern shared by the request methods below: start a timeout that calls back with null,
     * send, and accept only a reply of the expected type while the timeout is still active,
     * cancelling it before calling back. A reply after the timeout is dropped; offline, the
     * timeout is cancelled and null is returned at once.
     */
    fun closeLiveRoom(reason: String, callback: (ResultCodeResponse?) -> Unit) {
        logInfo("=> 关闭教室 sid:$sid courseId:$courseId cid:$cid reason:$reason")
        val timeout = timeout {
            logInfo("<= 关闭教室 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture {
                it.sendRequest(
                    67371136,
                    AccountUtils.getCurrentLoginId(),
                    false,
                    ClassUpdateRequest(sid, courseId, cid, reason)
                ) { response ->
                    if (response is ResultCodeResponse && timeout.isActive) {
                        logInfo("<= 关闭教室 ${response.resultCode}")
                        timeout.cancel()
                        callback(response)
                    }
                }
            }
        } else {
            logWarn("关闭教室 -> 用户离线，无法发送")
            timeout.cancel()
            callback(null)
        }
    }


    /**
     * Same timeout pattern, but for the ids passed in rather than the stored room.
     */
    fun getClassInfo(sid: Long, courseId: Long, cid: Long, callback: (ClassInfoReceivedBody?) -> Unit) {
        logInfo("=> 获取课节信息 cid:$cid")
        val timeout = timeout {
            logInfo("<= 获取课节信息 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture {
                it.sendRequest(
                    67371080,
                    AccountUtils.getCurrentLoginId(),
                    false,
                    IdTripleRequest(sid, courseId, cid)
                ) { response ->
                    if (response is ClassInfoReceivedBody && timeout.isActive) {
                        logInfo("<= 获取课节信息 ${response.rspCode}")
                        timeout.cancel()
                        callback(response)
                    }
                }
            }
        } else {
            logWarn("获取课节信息 -> 用户离线，无法发送")
            timeout.cancel()
            callback(null)
        }
    }

    /** 服务器名称 */
    var serverName: String = ""
        /**
         * Set from media server info and name replies; updateNetReport does nothing while it is
         * empty, and connectMediaTcpServer requests it after connecting when it is still empty.
         */
        internal set


    /**
     * Public entry to onInit, which registers this controller as observer, resets the counters and
     * starts the heartbeat.
     */
    fun init() {
        onInit()
    }


    //region remote repository

    /**
     * 获取本地默认皮肤信息
     */
    suspend fun getLocalDefaultSkin(): SkinInfo
    = suspendCoroutine { continuation ->
        continuation.resume(SkinInfo())
    }

    /**
     * 获取本地默认皮肤信息
     */
    fun getLocalDefaultSkin(callback: (SkinInfo) -> Unit)
    {
        // Delivers a fresh default SkinInfo from a launched coroutine rather than inline.
        launch { callback(SkinInfo()) }
    }
    /**
     * 发起请求 根据课程题目id获取题目信息
     * [schoolId] 机构id
     * [questionId] 题目id
     * [clientClassId] 客户端班级id
     * [uid] 用户 UID
     *
     */
    suspend fun getQuestionInfo(schoolId: Long, questionId: Long, clientClassId: Long, uid: Long): CallbackResult<QuestionInfo>
    = RemoteRepositoryManager.liveRoomRepository.getQuestionInfo(schoolId, questionId, clientClassId, uid)
    /**
     * 发起请求 根据课程题目id获取题目信息
     * [schoolId] 机构id
     * [questionId] 题目id
     * [clientClassId] 客户端班级id
     * [uid] 用户 UID
     * [callback] 回调函数
     */
    fun getQuestionInfo(schoolId: Long, questionId: Long, clientClassId: Long, uid: Long, callback: (CallbackResult<QuestionInfo>) -> Unit)
    {
        RemoteRepositoryManager.liveRoomRepository.getQuestionInfo(schoolId, questionId, clientClassId, uid, callback)
    }

    fun getRoomMember(memberUId: Long): RoomMemberEntity?
    = liveRoomDao.getRoomMember(sid, courseId, cid, memberUId)

    /**
     * Filtered by the current groupId, unlike getRoomMember, which searches the whole stored room.
     */
    fun getRoomMembers() = liveRoomDao.getRoomMembers(sid, courseId, cid, groupId)

    /**
     * 发起请求 获取皮肤信息
     */
    suspend fun getSkinInfo(sid: Long, skinId: Int): CallbackResult<SkinInfo>
    =
        RemoteRepositoryManager.liveRoomRepository.getSkinInfo(sid, skinId).also { result ->

            result.data?.skin?.apply {
                // When the skin has award animation languages, the add and remove files for zh_CN
                // and default are downloaded in the background, with null names dropped; the
                // result is returned unchanged.
                this.awardAnimation?.langs?.apply {
                    downloadAward(listOfNotNull(zh_CN.add, zh_CN.remove, default.add, default.remove))
                }
            }
        }

    /**
     * 获取皮肤信息
     * @param sid 学校 id
     * @param skinId 皮肤 id
     */
    fun getSkinInfo(sid: Long, skinId: Int, callback: (CallbackResult<SkinInfo>) -> Unit)
    {
        // Same background download, started before the callback receives the result.
        RemoteRepositoryManager.liveRoomRepository.getSkinInfo(sid, skinId) {

            it.data?.skin?.apply {
                this.awardAnimation?.langs?.apply {
                    downloadAward(listOfNotNull(zh_CN.add, zh_CN.remove, default.add, default.remove))
                }
            }

            callback.invoke(it)
        }
    }
    /**
     * 复制分组 Mole 族数据
     * @param sourceGroupId 被复制的分组 id
     * @param targetGroupId 目标分组 id
     * @param colors colors
     * @param paths paths
     * @param caves caves
     */
    fun groupCopyGroupMoleData(
        sourceGroupId: Byte,
        targetGroupId: Byte,
        colors: List<String>,   // colorId
        paths: List<String>,    // pathId
        caves: List<String>     // caveId
    )
    {
        logInfo("复制分组 Mole 族数据")
        // Each list may hold at most 255 (0xFF) entries; a longer one throws IllegalStateException
        // before anything is sent.
        if (colors.size > 0xFF || paths.size > 0xFF || caves.size > 0xFF) throw IllegalStateException("colors and paths and caves max size 255")
        val packet = CopyGroupMoleDataSend(courseId, sid, cid, sourceGroupId, targetGroupId, colors, paths, caves)
        if (isLoginOnline()) basicFuture(CopyGroupMoleDataSender(packet)) else logWarn("复制分组 Mole 族数据 -> 用户离线，无法发送")
    }

    /**
     * 分组穿透消息
     * @param userIds 目标用户 ids
     * @param groupIds 目标组 ids
     */
    fun groupTransparentMessage(userIds: LongArray, groupIds: List<Byte>?, data: ByteArray?)
    {
        logInfo("分组穿透消息")
        val sendTime = basicController.currentNetworkTime / 1000L
        // Send time is the network time divided by 1000 and narrowed to Int; null groupIds and
        // data go out as empty.
        val packet   = GroupTransparentCustomMessageSend(courseId, sid, cid, sendTime.toInt(), userIds, groupIds.orEmpty(), data ?: ByteArray(0))
        if (isLoginOnline()) basicFuture(GroupTransparentMessageRequest(packet)) else logWarn("分组穿透消息 -> 用户离线，无法发送")
    }
    fun getTeacher(currentGroup: Int): RoomMemberEntity?
    = liveRoomDao.getTeacher(sid, courseId, cid, currentGroup)

    fun isMainRoom(): Boolean = groupId == 0


    /**
     * Counts the distinct groupId values among the members returned for group 0; more than one
     * means the room is split into groups.
     */
    fun isGroupingStatus() = liveRoomDao.getRoomMembers(sid, courseId, cid, 0).groupBy { it.groupId }.size > 1

    /** 判断是否是在 机构 或 工作人员 权限下 */
    fun isTeamOrStaff(): Boolean
    = if (sid == AccountUtils.getCurrentLoginId()) true
                                                else ControlFactory.mContactsController?.findStaff(sid, AccountUtils.getCurrentLoginId()) != null

    /** 是否替换在台员 */
    fun isNeedReplaceMemberOnStage(maxOnStage: Int): Boolean
    = getRoomMembers().filter { it.isOnline() && it.isOnStage() && (it.identity == RoomIdentity.STUDENT.value.toInt() || it.identity == RoomIdentity.PUB_STUDENT.value.toInt()) && it.role != 1 }.let {
        // True when online, on-stage students and public students whose role is not 1 reach
        // maxOnStage; example: 6 on stage with a maximum of 6 gives true.
        it.size >= maxOnStage
    }

    /** 踢出用户 */
    suspend fun kickOutUser(targetUid: Long, operation: Byte, duration: Int): KickOutRoomMemberReceived?
    = suspendCancellableCoroutine {

        kickOutUser(targetUid, operation, duration) { packet ->

            it.resume(packet, null)
        }
    }

    /**
     * 踢出用户
     * [@param] 目标 UID
     * [@param] 踢出时长类型
     * [@param] 踢出时长
     * [@callback] 结果通知, 超时或离线时为 null
     */
    fun kickOutUser(targetUid: Long, kickOutDurationType: Byte, kickOutDuration: Int, callback: (KickOutRoomMemberReceived?) -> Unit)
    {
        // Same timeout pattern, with the stored room ids and the kick-out type and duration in the
        // body.
        logInfo("=> 踢出用户 targetUid:$targetUid")
        val t = timeout {
            logInfo("<= 踢出用户 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture { client ->
                val send = KickOutRoomMemberSend(courseId, sid, cid, targetUid, kickOutDurationType, kickOutDuration)
                client.sendRequest(67503137, AccountUtils.getCurrentLoginId(), body = send) { received ->
                    if (received is KickOutRoomMemberReceived && t.isActive) {
                        logInfo("<= 踢出用户 ${received.resultCode}")
                        t.cancel()
                        callback(received)
                    }
                }
            }
        } else { logWarn("踢出用户 -> 用户离线，无法发送"); t.cancel(); callback(null) }
    }

    /**
     * 修改房间默认设置
     */
    suspend fun modifyDefaultSettings(flags: Long, operation: OperationType, identitySettings: List<IdentityLiteSetting>?): UpdateDefaultSettingsReceived?
    = suspendCancellableCoroutine { cuc ->

        modifyDefualtSettings(flags, operation, identitySettings) { packet ->
            cuc.resume(packet, null)
        }
    }

    /**
     * 修改缺省教室用户设置
     * [flags] 标志位 用来指定需要修改的属性
     * [operation] 操作类型
     * [identitySettings] 身份设置
     * [callback] 结果通知, 超时或离线时为 null
     */
    fun modifyDefualtSettings(flags: Long, operation: OperationType, identitySettings: List<IdentityLiteSetting>?, callback: (UpdateDefaultSettingsReceived?) -> Unit)
    {
        // Same timeout pattern; null identitySettings are sent as an empty list.
        logInfo("=> 修改缺省教室用户设置")
        val t = timeout {
            logInfo("<= 修改缺省教室用户设置 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture { client ->
                val send = UpdateDefaultSettingsSend(RoomDefaultSettings(courseId, sid, cid, flags, operation, identitySettings.orEmpty()))
                client.sendRequest(67503105, AccountUtils.getCurrentLoginId(), body = send) { received ->
                    if (received is UpdateDefaultSettingsReceived && t.isActive) {
                        logInfo("<= 修改缺省教室用户设置 ${received.resultCode}")
                        t.cancel()
                        callback(received)
                    }
                }
            }
        } else { logWarn ("修改缺省教室用户设置 -> 用户离线，无法发送"); t.cancel(); callback(null) }
    }

    //endregion


    suspend fun modifyMemberAlias(targetUid: Long, alias: String) =
        suspendCancellableCoroutine<UpdateMemberAliasReceived?> {
            // Each suspend wrapper resumes with whatever its callback form delivers, so null means
            // timeout or offline.
            modifyMemberAlias(targetUid, alias) { received ->
                it.resume(received)
            }
        }

    /*
     * 修改教室成员别名
     */
    fun modifyMemberAlias(
        targetUid: Long,
        alias: String,
        callback: (UpdateMemberAliasReceived?) -> Unit
    ) {
        logInfo("=> 修改教室成员别名 targetUid:${targetUid} alias:${alias}")
        val job = timeout {
            logInfo("<= 修改教室成员别名 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture {
                val send = UpdateMemberAliasSend(
                    MemberAliasInfo(courseId, sid, cid, targetUid, alias)
                )
                it.sendRequest(
                    67502258,
                    AccountUtils.getCurrentLoginId(),
                    body = send
                ) {
                    if (it is UpdateMemberAliasReceived && job.isActive) {
                        logInfo("<= 修改教室成员别名 ${it.resultCode}")
                        job.cancel()
                        callback(it)
                    }
                }
            }
        } else {
            logWarn("修改教室成员别名 -> 用户离线，无法发送")
            job.cancel()
            callback(null)
        }
    }

    suspend fun modifyMemberEquipments(
        targetUid: Long,
        operationType: OperationType,
        equipmentFlag: Long
    ) = suspendCancellableCoroutine<UpdateMemberEquipmentsReceived?> {
        modifyMemberEquipments(
            targetUid,
            operationType,
            equipmentFlag
        ) { received -> it.resume(received) }
    }

    /*
     * 修改教室用户装备标志位
     */
    fun modifyMemberEquipments(
        targetUid: Long,
        operationType: OperationType,
        equipmentFlag: Long,
        callback: (UpdateMemberEquipmentsReceived?) -> Unit
    ) {
        logInfo("修改教室用户装备标志位 targetUid:${targetUid}")
        val job = timeout {
            logInfo("<= 修改教室用户装备标志位 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture {
                val send = UpdateMemberEquipmentsSend(
                    MemberEquipment(courseId, sid, cid, targetUid, operationType, equipmentFlag)
                )
                it.sendRequest(
                    67502256,
                    AccountUtils.getCurrentLoginId(),
                    body = send
                ) {
                    if (it is UpdateMemberEquipmentsReceived && job.isActive) {
                        logInfo("<= 修改教室用户装备标志位 ${it.resultCode}")
                        job.cancel()
                        callback(it)
                    }
                }
            }
        } else {
            logWarn("修改教室用户装备标志位 -> 用户离线，无法发送")
            job.cancel()
            callback(null)
        }
    }

    suspend fun modifyMemberSettings(
        targetUid: Long,
        settings: Long,
        operationType: OperationType
    ) =
        suspendCancellableCoroutine<UpdateMemberSettingsReceived?> {
            modifyMemberSettings(targetUid, settings, operationType) { received ->
                it.resume(received)
            }
        }

    /*
     * 修改教室用户设置
     */
    fun modifyMemberSettings(
        targetUid: Long,
        settings: Long,
        operationType: OperationType,
        callback: (UpdateMemberSettingsReceived?) -> Unit
    ) {
        logInfo("=> 修改教室用户设置  targetUid:${targetUid}")
        val job = timeout {
            logInfo("<= 修改教室用户设置 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture {
                val send =
                    UpdateMemberSettingsSend(courseId, sid, cid, targetUid, settings, operationType)
                it.sendRequest(
                    67503136,
                    AccountUtils.getCurrentLoginId(),
                    body = send
                ) {
                    if (it is UpdateMemberSettingsReceived && job.isActive) {
                        logInfo("<= 修改教室用户设置 ${it.resultCode}")
                        job.cancel()
                        callback(it)
                    }
                }
            }
        } else {
            logWarn("修改教室用户设置 -> 用户离线，无法发送")
            job.cancel()
            callback(null)
        }
    }

    suspend fun modifyMultiMemberSettings(
        settings: Long,
        operationType: OperationType,
        targetList: List<RoomIdentity>
    ) =
        suspendCancellableCoroutine<MultiUpdateRoomMemberSettingsReceived?> {
            modifyMultiMemberSettings(settings, operationType, targetList) { received ->
                it.resume(received)
            }
        }

    /*
     * 批量修改教室用户设置
     */
    fun modifyMultiMemberSettings(
        settings: Long, operationType: OperationType,
        targetList: List<RoomIdentity>, callback: (MultiUpdateRoomMemberSettingsReceived?) -> Unit
    ) {
        logInfo("=> 批量修改教室用户设置")
        val job = timeout {
            logInfo("<= 批量修改教室用户设置 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture {
                val send =
                    MultiUpdateRoomMemberSettingsSend(
                        courseId,
                        sid,
                        cid,
                        settings,
                        operationType,
                        targetList
                    )
                it.sendRequest(
                    67503138,
                    AccountUtils.getCurrentLoginId(),
                    body = send
                ) {
                    if (it is MultiUpdateRoomMemberSettingsReceived && job.isActive) {
                        logInfo("<= 批量修改教室用户设置 ${it.resultCode}")
                        job.cancel()
                        callback(it)
                    }
                }
            }
        } else {
            logWarn("批量修改教室用户设置 -> 用户离线，无法发送")
            job.cancel()
            callback(null)
        }
    }


    /**
     * Only marks the channel active; the flags it sets gate the inspect ticks and the UDP step of
     * checkMediaConnection.
     */
    override fun onChannelActive(tag: Medusa.ChannelTag?) {
        val label = tag.toString()
        logInfo("$label Active")
        // An active media channel starts the network-quality ticks (startInspectTask).
        if (tag == Medusa.ChannelTag.MEDIA_TCP) tcpActive = true
        if (tag == Medusa.ChannelTag.MEDIA_UDP) udpActive = true
    }

    /**
     * Clears the stored future for the tag, resets the state tied to that channel and, unless
     * released, schedules an automatic connection check with the 100 ms delay, which reconnects
     * TCP to the cursor's next address or UDP to its current one.
     */
    override fun onChannelInactive(tag: Medusa.ChannelTag?) {
        val label = tag.toString()
        logInfo("$label Inactive")
        if (tag != null) basicController.clearFuture(tag)
        if (tag == Medusa.ChannelTag.MEDIA_TCP) {
            isRunning = false
            tcpActive = false
        }
        if (tag == Medusa.ChannelTag.MEDIA_UDP) {
            joined = false
            udpActive = false
        }
        if (!released) {
            checkMediaConnection()
        }
    }

    /**
     * 音视频数据重传回调接口
     */
    interface OnMediaRetransmit {
        /**
         * Each method matches one retransmit check code in onChannelRead, with the packet
         * timestamp as sourceId.
         */
        fun onShareVideoRetransmit(sourceId: Long, data: RetransmitData)
        fun onShareAudioRetransmit(sourceId: Long, data: RetransmitData)
        fun onLiveVideoRetransmit(sourceId: Long, data: RetransmitData)
        fun onLiveAudioRetransmit(sourceId: Long, data: RetransmitData)
        fun onLiveVideoSecondRetransmit(sourceId: Long, data: RetransmitData)
        fun onLiveAudioSecondRetransmit(sourceId: Long, data: RetransmitData)
    }


    /**
     * 蚂蚁搬家相关消息接收回调
     */
    interface OnMoleReceiver {
        /**
         * For one packet, onMolePaletteAwards is always called before onMolePalette or
         * onGlobalMolePaletteReceived.
         */
        fun onMoleFootPath(sourceId: Long, footpath: MoleFootPath)
        fun onMolePalette(sourceId: Long, palette: MolePalette)
        fun onGlobalMoleFootpathNotify(notify: GlobalMoleFootpathReceived)
        fun onGlobalMolePaletteReceived(notify: GlobalMolePaletteReceived)
        fun onAntMove(sourceId: Long, body: AntMoveReceivedBody)
        fun onMolePaletteAwards(awards: List<Awards>)
    }


    interface OnLaserPenReceiver {
        fun onLaserPen(sourceId: Long, data: LaserPenData)
        fun onLaserPenRetransmit(sourceId: Long, data: RetransmitData)
    }

    /**
     * 多屏互动相关消息接收回调接口
     */
    interface OnMultiShareReceiver {
        /**
         * Called on the single receiver and on every listed receiver.
         */
        fun onMultiShareDataTrans(sourceId: Long, data: MultiScreenTransData)
        fun onMultiShareDataAck(sourceId: Long, data: MultiScreenControlData)
        fun onMultiShareControlSignal(sourceId: Long, data: MultiScreenControlSignal)
        fun onMultiShareDescTrans(sourceId: Long, data: MultiScreenDescData)
    }

    /**
     * One dispatch on the header check code; each branch casts the body to the type it expects, so
     * a body of another type throws ClassCastException, and codes not listed are ignored. Most
     * handlers get packet.header.timestamp as their sourceId.
     */
    override fun onChannelRead(tag: Medusa.ChannelTag, packet: ReceivedPack) {
        when (packet.header.checkCode) {
            67503136 -> {
                val receivedBody = packet.body as UpdateMemberSettingsReceived
                // 个人设置变化通知
                onUserSettings(receivedBody)
            }
            67503152 -> handleMemberSettings(
                packet.header.timestamp,
                packet.body as UpdateRoomMemberSettingsNotify
            )
            67503153 -> handleMultiMemberSettings(
                packet.header.timestamp,
                packet.body as MultiUpdateRoomMemberSettingsNotify
            )
            67503121 -> handleDefaultMemberSettings(
                packet.header.timestamp,
                packet.body as UpdateRoomDefaultSettingsNotify
            )
            67502245 -> {
                // 新版进入房间通知
                val newEnterRoomCompleteReceivedBody =
                    packet.body as NewEnterRoomCompleteReceivedBody
                onNewEnterRoomComplete(newEnterRoomCompleteReceivedBody);
            }
            67502240 -> {
                // 进入房间通知
                val enterRoomReceived = packet.body as EnterRoomReceived
                onEnterLiveRoom(enterRoomReceived)
            }
            67436581 -> {
                // 禁言,禁发消息通知
                val setNotReceivingCommandReceived = packet.body as SetNotReceivingCommandReceived
                onSetNotReceivingCommand(setNotReceivingCommandReceived)
            }

            67502259 -> {
                val updateMemberAliasNotify = packet.body as UpdateMemberAliasNotify
                onMemberAliasNotify(updateMemberAliasNotify.aliasInfo)
            }
            // The single receiver is called inline; each listed receiver is called in its own
            // launched coroutine, so their order is not fixed by this code.
            67437728 -> {
                multiShareReceiver?.onMultiShareDataTrans(packet.header.timestamp, (packet.body as MultiScreenDataTransReceived).data)
                multiShareReceivers?.forEach {
                    launch {
                        val ms = packet.body as MultiScreenDataTransReceived
                        it.onMultiShareDataTrans(packet.header.timestamp, ms.data)
                    }
                }
            }
            67437729 -> {
                multiShareReceiver?.onMultiShareDataAck(packet.header.timestamp, (packet.body as MultiScreenDataAckNotify).data)
                multiShareReceivers?.forEach {
                    launch {
                        val ms = packet.body as MultiScreenDataAckNotify
                        it.onMultiShareDataAck(packet.header.timestamp, ms.data)
                    }
                }
            }
            67437731 -> {
                multiShareReceiver?.onMultiShareControlSignal(packet.header.timestamp, (packet.body as MultiScreenControlSignalReceived).signal)
                multiShareReceivers?.forEach {
                    launch {
                        val ms = packet.body as MultiScreenControlSignalReceived
                        it.onMultiShareControlSignal(packet.header.timestamp, ms.signal)
                    }
                }
            }
            67437732 -> {
                multiShareReceiver?.onMultiShareDescTrans(packet.header.timestamp, (packet.body as MultiScreenDescNotify).data)
                multiShareReceivers?.forEach {
                    launch {
                        val ms = packet.body as MultiScreenDescNotify
                        it.onMultiShareDescTrans(packet.header.timestamp, ms.data)
                    }
                }
            }
            67437635 -> {
                mediaRetransmit?.onShareVideoRetransmit(packet.header.timestamp, (packet.body as RetransmitReceived).data)
            }
            67437634 -> {
                mediaRetransmit?.onShareAudioRetransmit(packet.header.timestamp, (packet.body as RetransmitReceived).data)
            }
            67437633 -> {
                mediaRetransmit?.onLiveVideoRetransmit(packet.header.timestamp, (packet.body as RetransmitReceived).data)
            }
            67437632 -> {
                mediaRetransmit?.onLiveAudioRetransmit(packet.header.timestamp, (packet.body as RetransmitReceived).data)
            }
            67437639 -> {
                mediaRetransmit?.onLiveVideoSecondRetransmit(packet.header.timestamp, (packet.body as RetransmitReceived).data)
            }
            67437638 -> {
                mediaRetransmit?.onLiveAudioSecondRetransmit(packet.header.timestamp, (packet.body as RetransmitReceived).data)
            }
            //课件相关消息
            67502292 -> liveRoomStateListener?.onPublicCourseWareNotify(
                packet.body as UpdatePublicCourseWareNotify
            )
            67502293 -> liveRoomStateListener?.onPrivateCourseWareNotify(
                packet.body as UpdatePrivateCourseWareNotify
            )
            //设置最大连麦人数通知
            67502291 -> liveRoomStateListener?.onSettingsFlagMaxNumNotify(
                packet.body as UpdateRoomMaxNumNotify
            )
            //一键恢复教室通知
            67502210 -> {
                val notify = packet.body as DoubleTResetNotify
                // Reset notifies for any other room are ignored.
                if (notify.sid == this.sid && notify.courseId == this.courseId && notify.cid == this.cid) {
                    liveRoomStateListener?.onResetClassroomNotify()
                }
            }
            //设置自动连麦相关标志通知
            67502290 -> liveRoomStateListener?.onAutoCatchSettingsNotify(
                packet.body as UpdateAutoSettingFlagNotify
            )
            //设置成员信息通知，用于同步一些用户信息
            67502256 -> {
                // The reply is handled twice: once to store the flags, then through the notify
                // handler, which stores them again and tells the listener.
                val memberInfo = packet.body as UpdateMemberEquipmentsReceived
                onMemberEquipments(memberInfo)
                onMemberEquipmentsNotify((packet.body as UpdateMemberEquipmentsReceived).equipment)
            }
//            设备信息
            67502257 -> {
                onMemberEquipmentsNotify((packet.body as UpdateMemberEquipmentsNotify).equipment)
            }
            //设置昵称通知
            67502274 -> onMemberNicknameNotify(
                (packet.body as UpdateMemberNicknameNotify).info
            )
            //数据采集
            67502272 -> liveRoomStateListener?.onCollectDataNotify(packet.body as CollectDataNotify)
            //下发当前的时间
            67502294 -> dispatchRoomTimeChange(packet.body as ClassRoomTimeChangeNotify)
            //设置房间参数和标识通知
            67502278 -> onRoomFlagsChangeNotify2(packet.body as RoomFlagsChangeNotify)
            //修改房间状态通知
            67502289 -> liveRoomStateListener?.onClassroomStatusNotify(
                packet.body as RoomStateChangedNotify
            )
            //修改课程状态
            67502288 -> liveRoomStateListener?.onClassStateNotify(
                packet.body as ModifyClassStatusNotify
            )
            //分组变化
            67502369 -> onGroupChangeNotify(packet.body as GroupChangeNotify)
            //切换分组
            67502370 -> handleUserSwitchGroupNotify(packet.body as UserSwitchGroupNotifyReceived)
            //连接异常通知
            67436578 -> handleConnectException(packet.body as ConnectExceptionNotify, tag)
            //课程购买或退课通知
            67371154 -> {
                val courseBuy = packet.body as ClassOperationResponse
                // Only operation 1 for the stored school and course reaches the listener; other
                // operations and other courses are ignored.
                if (courseBuy.sid == sid && courseBuy.courseId == courseId && courseBuy.operation == 1.toByte()) {
                    liveRoomStateListener?.onUnsubscribeLessonNotify()
                }
            }
            67436576 -> handleConnectMediaServer(packet.body as ConnectMediaServerReceived)
            67436580 -> onMediaServerNameReceived(packet.body as MediaServerNameReceived)
            67436579 -> onMediaNetAddressReceived(packet.body as MediaNetAddressReceived)
            67437808 -> handleConnectInspect(packet.body as ConnectInspectReceived)
            67502224 -> onRoomMediaServerInfoReceived(
                packet.body as RoomMediaServerInfoReceived
            )
            67502994 -> onRoomAllMediaServerInfoReceived(
                packet.body as RoomAllMediaServerInfoReceived
            )

            67502371 ->
                onSetPacketForwardingTableStrategy(packet.body as SetPacketForwardingTableStrategyNotify)
            //互动相关消息处理
            67503184 -> {
                val receivedMessage = packet.body as MolePaletteReceived
                // Each mole packet adds its item count to groupCount and reports groupCount /
                // mediaState as a percentage; example: mediaState 8 with 6 items so far gives 75.
                // With mediaState 0 the float division gives Infinity, or NaN when groupCount is 0
                // too, which toInt turns into Int.MAX_VALUE or 0.
                groupCount += receivedMessage.mole.palettes.size
                liveRoomStateListener?.onEnterLiveRoomComplete((groupCount.toFloat() / mediaState * 100).toInt())
                handleMolePalette(packet.header.timestamp, receivedMessage.mole)
            }
            67503185 -> {
                val receivedMessage = packet.body as MoleFootPathReceived
                groupCount += receivedMessage.moleFootPath.footpaths.orEmpty().size
                liveRoomStateListener?.onEnterLiveRoomComplete((groupCount.toFloat() / mediaState * 100).toInt())
                moleReceiver?.onMoleFootPath(packet.header.timestamp, receivedMessage.moleFootPath)
            }
            67503186 -> {
                val receivedMessage = packet.body as GlobalMolePaletteReceived
                // An empty or null list still adds one item.
                if (receivedMessage.palttes.isNullOrEmpty()) ++groupCount else groupCount += receivedMessage.palttes.size
                val awards = mutableListOf<Awards>()
                receivedMessage.palttes.forEach {
                    // Unlike handleMolePalette, no uid is parsed from the color: any color
                    // starting with "award" that has data is credited to ownerUId, so the
                    // "award.0" entries sent by updateRoomMemberAwardNum are counted too.
                    if (it.color.startsWith("award") && it.data.isNotEmpty()) {
                        val award = Awards.fromBuffer(it.data)
                        getRoomMember(it.ownerUId)?.let { me ->
                            if (award.times > me.awardNum) award.isAdd = 1
                            else if (award.times < me.awardNum) award.isAdd = -1
                            award.member = me
                        }
                        awards.add(award)
                        liveRoomDao.updateRoomMember(
                            sid, courseId, cid, it.ownerUId
                        ) { member ->
                            member.awardNum = award.times
                        }
                    }
                }
                when {
                    awards.isNotEmpty() -> moleReceiver?.onMolePaletteAwards(awards)
                }
                liveRoomStateListener?.onEnterLiveRoomComplete((groupCount.toFloat() / mediaState * 100).toInt())
                moleReceiver?.onGlobalMolePaletteReceived(receivedMessage)
            }
            67503187 -> {
                val receivedMessage = packet.body as GlobalMoleFootpathReceived
                if (receivedMessage.foots.isNullOrEmpty()) ++groupCount else groupCount += receivedMessage.foots.size
                liveRoomStateListener?.onEnterLiveRoomComplete((groupCount.toFloat() / mediaState * 100).toInt())
                moleReceiver?.onGlobalMoleFootpathNotify(receivedMessage)
            }
            67503200 -> {
                val receivedMessage = packet.body as AntMoveReceivedBody
                groupCount += receivedMessage.actions.size
                liveRoomStateListener?.onEnterLiveRoomComplete((groupCount.toFloat() / mediaState * 100).toInt())
                moleReceiver?.onAntMove(packet.header.timestamp, receivedMessage)
            }
            67503392 -> {
                // 获取大组透传消息
                val message = packet.body as GroupTransparentCustomMessageReceived
                onGroupTransparentMessageReceived(message);
            }
            67502242 -> {
                // 进入房间完成通知
                val enterRoomCompleteReceivedBody =
                    packet.body as EnterRoomCompleteReceivedBody
                handleEnterRoomComplete(enterRoomCompleteReceivedBody)
            }
            67502241 -> {
                // 成员进入房间通知
                val enterRoomNotify = packet.body as EnterRoomNotify
                handleMemberEnter(enterRoomNotify)
            }
            67502244 -> {
                // 成员退出房间通知
                val exitRoomNotify = packet.body as ExitRoomNotify
                onMemberExitNotify(exitRoomNotify)
            }
            50724868 -> {
                onClusterNotify(packet.body as ClusterMemberDetailsResponse)
            }
            67503218 -> {
                chatReceiver?.onCustomMessage(packet.header.timestamp, (packet.body as RoomCustomMessageReceived).msg)
            }
            67503216 -> {
                chatReceiver?.onTextMessage(packet.header.timestamp, (packet.body as RoomTextMessageReceived).msg)
            }
            67503217 -> {
                chatReceiver?.onEmotionMessage(packet.header.timestamp, (packet.body as RoomEmotionMessageReceived).msg)
            }
            // Media packets go to every registered media receiver through callback2Listeners, with
            // one lambda per media kind wrapping the packet.
            67439664 -> callback2Listeners(mediaReceivers, LiveAudioLambda(packet))
            67439665 -> callback2Listeners(mediaReceivers, LiveVideoLambda(packet))
            67439666 -> callback2Listeners(mediaReceivers, ShareAudioLambda(packet))
            67439667 -> callback2Listeners(mediaReceivers, ShareVideoLambda(packet))
            67439670 -> callback2Listeners(mediaReceivers, LiveAudioSecondLambda(packet))
            67439671 -> callback2Listeners(mediaReceivers, LiveVideoSecondLambda(packet))
            // Code 17 carries the message acks for the chat receiver.
            17 -> {
                // 消息确认
                chatReceiver?.onMessageAck(
                    packet.header.timestamp,
                    (packet.body as RoomMessageReceiveAckNotify).acks
                )
            }
            67439669 ->  laserPenReceiver?.onLaserPen(packet.header.timestamp, (packet.body as LaserPenReceived).data)
            67437637 -> laserPenReceiver?.onLaserPenRetransmit(packet.header.timestamp, (packet.body as RetransmitReceived).data)
        }
    }

    /**
     * Audio callbacks receive a sequence number and video callbacks do not; onChannelRead delivers
     * them to every receiver added through setOnMediaReceiver.
     */
    interface OnMediaReceiver {

        /**
         * 接收音视频数据
         */
        fun onLiveAudio(sourceId: Long, seq: Int, data: LiveAudioData)

        /**
         * 接收音视频数据
         */
        fun onLiveVideo(sourceId: Long, data: LiveVideoData)

        fun onShareAudio(sourceId: Long, seq: Int, data: LiveAudioData)

        fun onShareVideo(sourceId: Long, data: LiveVideoData)

        fun onLiveAudioSecond(sourceId: Long, seq: Int, data: LiveAudioData)

        fun onLiveVideoSecond(sourceId: Long, data: LiveVideoData)
    }


    /**
     * A login starts outside any room (the server drops a member from its rooms with the session), so
     * the next classroom opened in this process may enter again.
     */
    override fun onLogin() {
        active = false
    }

    /**
     * Registers as observer, clears the entry and release flags, resets all sequence counters and
     * the quality counter, and starts a 30 s daemon heartbeat that sends a bare request on each
     * media channel that is active.
     */
    override fun onInit() {
        BaseController.addObserver(this)
        active = false
        released = false
        audioChannel.reset()
        liveAudioSeq.reset()
        liveVideoSeq.reset()
        frameCounter.reset()
        footpathSeq.reset()
        netSequence.reset()
        chatChannel.reset()
        audioRetransmitSeq.reset()
        laserChannel.reset()
        multiShareChannel.reset()
        memberChannel.reset()
        settingsChannel.reset()
        roomChannel.reset()
        ackChannel.reset()
        lastActiveTime = 0
        netQualityCounter.reset()
        heartbeatTimer = timer("heartbeat", true, 30000, 30000) {
            basicController.future(Medusa.ChannelTag.MEDIA_TCP) {
                if (it.isActive()) {
                    logInfo("${it.tag} 主动心跳")
                    it.sendRequest(android.R.string.cut)
                }
            }
            basicController.future(Medusa.ChannelTag.MEDIA_UDP) {
                if (it.isActive()) {
                    logInfo("${it.tag} 主动心跳")
                    it.sendRequest(android.R.string.cut)
                }
            }
        }
    }

    /**
     * released is set and the observer removed before the media futures close, so closing them
     * cannot start a reconnect here; listeners, group state and progress counters are then dropped
     * and both timers stopped.
     */
    override fun onRelease() {
        logInfo("释放资源")
        heartbeatTimer?.cancel()
        heartbeatTimer = null
        released = true
        ackedSeqIds.clear()
        BaseController.removeObserver(this)
        closeMediaFutures()
        liveRoomStateListener = null
        multiShareReceiver = null
        laserPenReceiver = null
        mediaRetransmit = null
        chatReceiver = null
        moleReceiver = null
        mediaReceivers?.clear()
        multiShareReceivers?.clear()
        groupItems.clear()
        groupCount = 0
        mediaState = 0
        groupId = 0
        stopMediaTimer()
        cancelPendingTimer()
    }

    /**
     * Needs the stored ids to be positive; when they are not, it logs the same offline warning as
     * when the user is offline.
     */
    fun quitRoom(reason: Byte) {
        logInfo("退出教室 reason:$reason")
        if (isLoginOnline() && courseId > 0 && sid > 0 && cid > 0) {
            basicFuture {
                it.sendRequest(
                    67502243,
                    AccountUtils.getCurrentLoginId(),
                    body = ExitRoomSendBody(courseId, sid, cid, reason)
                )
            }
        } else {
            logWarn("退出教室 -> 用户离线，无法发送")
        }
    }

    fun removeMultiShareReceiver(onMultiShareReceiver: OnMultiShareReceiver) {
        multiShareReceivers?.remove(onMultiShareReceiver)
    }

    /**
     * Like the other mole senders, it drops the send without a log when offline.
     */
    fun sendAntMove(first: String, second: String) {
        logDebug("send ant move")
        if (isLoginOnline()) {
            basicFuture {
                it.sendRequest(
                    67503200,
                    AccountUtils.getCurrentLoginId(),
                    body = AntMoveSendBody(
                        courseId, sid, cid, groupId.toByte(), first, second
                    )
                )
            }
        }
    }

    fun sendCustomMessage(msg: RoomCustomMessage) {
        logInfo("发送自定义消息")
        if (isLoginOnline()) {
            basicFuture(SendCustomMessageLambda(msg))
        } else {
            logWarn("发送自定义消息 -> 用户离线，无法发送")
        }
    }

    fun sendEmotionMessage(msg: RoomEmotionMessage) {
        logInfo("发送图片消息")
        if (isLoginOnline()) {
            basicFuture(SendEmotionMessageLambda(RoomEmotionMessageSend(msg)))
        } else {
            logWarn("发送图片消息 -> 用户离线，无法发送")
        }
    }

    fun sendFootpath(footpaths: List<FootPath>, feedback: Byte) {
        logDebug("send mole footpath data")
        if (isLoginOnline()) {
            basicFuture {
                it.sendRequest(
                    67503185,
                    AccountUtils.getCurrentLoginId(),
                    body = MoleFootPathSend(
                        MoleFootPath(
                            courseId,
                            sid,
                            cid,
                            groupId.toByte(),
                            footpaths
                        ),
                        feedback
                    )
                )
            }
        }
    }

    /**
     * The global bodies take sid before courseId, while the group bodies start with courseId.
     */
    fun sendGlobalFootpath(footprints: List<GlobalMoleFootpath>, feedback: Byte) {
        logDebug("send global footpath")
        if (isLoginOnline()) {
            basicFuture {
                it.sendRequest(
                    67503187,
                    AccountUtils.getCurrentLoginId(),
                    body = GlobalMoleFootpathSend(
                        sid,
                        courseId,
                        cid,
                        feedback,
                        footprints
                    )
                )
            }
        }
    }

    fun sendGlobalPalette(palettes: List<GlobalMolePalette>, feedback: Byte) {
        logDebug("send global palette")
        if (isLoginOnline()) {
            basicFuture {
                it.sendRequest(
                    67503186,
                    AccountUtils.getCurrentLoginId(),
                    body = GlobalMolePaletteSend(
                        sid,
                        courseId,
                        cid,
                        feedback,
                        palettes
                    )
                )
            }
        }
    }

    /**
     * Laser data carries no sequence number, and the header's param3 and timestamp are set to 0
     * before it goes over the preferred media channel.
     */
    fun sendLaserPenData(points: List<PointData>, channelId: Byte) {
        logDebug(SendLaserPenDataLambda)
        val data = LaserPenSend(LaserPenData(cid, groupId.toByte(), channelId, points))
        val header = MedusaRequestBuilder.create(
            67439669,
            data.length(),
            AccountUtils.getCurrentLoginId(),
            true
        )
        header.param3 = 0
        header.timestamp = 0
        selectMediaFuture()?.sendRequest(header, data)
    }

    /**
     * The retransmit requests share one shape: RetransmitData for the class, source uid and
     * missing sequences, sent under their own check code and counter over the preferred media
     * channel.
     */
    fun sendLaserPenRetransmit(sourceUid: Long, sequences: IntArray) {
        logInfo("发送 激光笔数据重传")
        val data = RetransmitSend(
            RetransmitData(
                cid, sourceUid, sequences
            )
        );
        val header = MedusaRequestBuilder.create(
            67437637,
            data.length(),
            AccountUtils.getCurrentLoginId(), true, ackChannel.next()
        )
        selectMediaFuture()?.sendRequest(header, data)
    }

    /**
     * Each audio frame takes the next audioChannel number as its header sequence.
     */
    fun sendLiveAudioData(data: ByteArray, channelId: Byte, type: Byte) {
        val audio = LiveAudioSend(LiveAudioData(cid, groupId.toByte(), channelId, type, data))
        val header = MedusaRequestBuilder.create(
            67439664,
            audio.length(), AccountUtils.getCurrentLoginId(), true, audioChannel.next()
        )
        logDebug(SendLiveAudioDataLogLambda(header))
        selectMediaFuture()?.sendRequest(header, audio)
    }

    fun sendLiveAudioRetransmit(sourceUid: Long, sequences: IntArray) {
        logInfo("发送 音频重传")
        val data = RetransmitSend(
            RetransmitData(
                cid, sourceUid, sequences
            )
        );
        val header = MedusaRequestBuilder.create(
            67437632,
            data.length(),
            AccountUtils.getCurrentLoginId(), true, audioRetransmitSeq.next()
        )
        selectMediaFuture()?.sendRequest(header, data)
    }

    fun sendLiveAudioSecondRetransmit(sourceUid: Long, sequences: IntArray) {
        logInfo("发送 第二路音频重传")
        val data = RetransmitSend(
            RetransmitData(
                cid, sourceUid, sequences
            )
        );
        val header = MedusaRequestBuilder.create(
            67437638,
            data.length(),
            AccountUtils.getCurrentLoginId(), true, multiShareChannel.next()
        )
        selectMediaFuture()?.sendRequest(header, data)
    }

    /**
     * In a coroutine, splits one frame into packets of at most 1200 bytes that all share one
     * sequence from liveVideoSeq; with more than one packet the first carries 1199 bytes, so
     * packet k > 0 starts at k*1200 - 1. Example: 2500 bytes give packets of 1199 (0..1198), 1200
     * (1199..2398) and 101 (2399..2499). Empty data sends nothing.
     */
    fun sendLiveVideoData(data: ByteArray, channelType: Byte, feedback: Byte) {
        launch {
            val seqId = liveVideoSeq.next()
            // Ceiling division: 2500 bytes give 2 plus 1 for the remainder, so 3 packets.
            val packetCount = data.size / 1200 + if (data.size % 1200 == 0) 0 else 1
            logDebug(SendLiveVideoDataLogLambda(seqId, packetCount))
            for (packetNum in 0 until packetCount) {
                val dataOffset = if (packetNum == 0) 0 else packetNum * 1200 - 1
                var copyLength = 1200
                if (packetNum == 0 && packetCount == 1) {
                    copyLength = data.size
                } else if (packetNum == 0 && packetCount > 1) {
                    copyLength = 1199
                } else if (packetNum == packetCount - 1 && packetCount > 1) {
                    copyLength = data.size - dataOffset
                }
                val sendData = ByteArray(copyLength)
                System.arraycopy(data, dataOffset, sendData, 0, copyLength)
                // dataSize adds 12 plus 1 on the first packet, and bodySize takes the 12 off
                // again; example: a first packet of 1199 bytes gives dataSize 1212 and bodySize
                // 1200.
                copyLength += 12
                val videoData = LiveVideoSend(
                    LiveVideoData(
                        cid,
                        groupId.toByte(),
                        channelType,
                        feedback,
                        copyLength + if (packetNum == 0) 1 else 0,
                        seqId,
                        packetCount.toShort(),
                        packetNum.toShort(),
                        1200,
                        (copyLength + (if (packetNum == 0) 1 else 0) - 12).toShort(),
                        0x0F,
                        sendData
                    )
                )
                // 配置消息头和消息体
                val header = MedusaRequestBuilder.create(
                    67439665,
                    videoData.length(),
                    AccountUtils.getCurrentLoginId(),
                    true,
                    seqId
                )
                // 发送消息
                selectMediaFuture()?.sendRequest(header, videoData)
            }
        }
    }

    fun sendLiveVideoRetransmit(sourceUid: Long, sequences: IntArray) {
        logInfo("发送 视频重传")
        val data = RetransmitSend(
            RetransmitData(
                cid, sourceUid, sequences
            )
        );
        val header = MedusaRequestBuilder.create(
            67437633,
            data.length(), AccountUtils.getCurrentLoginId(), true, laserChannel.next()
        )
        selectMediaFuture()?.sendRequest(header, data)
    }

    fun sendLiveVideoSecondRetransmit(sourceUid: Long, sequences: IntArray) {
        logInfo("发送 第二路视频重传")
        val data = RetransmitSend(RetransmitData(cid, sourceUid, sequences))
        val header = MedusaRequestBuilder.create(
            67437639,
            data.length(),
            AccountUtils.getCurrentLoginId(),
            true,
            memberChannel.next()
        )
        selectMediaFuture()?.sendRequest(header, data)
    }

    /**
     * Same split and size rules as sendLiveVideoData, but run on the caller's thread, numbered by
     * chatChannel, and carrying the given fps instead of a fixed value.
     */
    fun sendShareVideoData(data: ByteArray, fps: Byte, channelId: Byte, type: Byte) {
        val seq = chatChannel.next()
        val threadCount = data.size / 1200 + if (data.size % 1200 == 0) 0 else 1
        logDebug { "send share video seq:$seq count:$threadCount" }
        // The frame goes out in 1200-byte packets; the first packet carries one byte less.
        for (i in 0 until threadCount) {
            val domain = if (i == 0) 0 else i * 1200 - 1
            val count = when {
                i == 0 && threadCount == 1 -> data.size
                i == 0 && threadCount > 1 -> 1199
                i == threadCount - 1 && threadCount > 1 -> data.size - domain
                else -> 1200
            }
            val buff = ByteArray(count)
            data.copyInto(buff, 0, domain, domain + count)
            val size = count + 12 + (if (i == 0) 1 else 0)
            val body = LiveVideoData(
                    cid = cid,
                    groupId = groupId.toByte(),
                    channelId = channelId,
                    type = type,
                    dataSize = size,
                    sequence = seq,
                    count = threadCount.toShort(),
                    index = i.toShort(),
                    bodyMaxSize = 1200.toShort(),
                    bodySize = (size - 12).toShort(),
                    fps = fps,
                    data = buff
            )
            LiveVideoSend(body).also { send ->
                MedusaRequestBuilder.create(67439667, send.length(), AccountUtils.getCurrentLoginId(), true, seq).let {
                    selectMediaFuture()?.sendRequest(it, send)
                }
            }
        }
    }

    fun sendShareVideoRetransmit(sourceUid: Long, sequences: IntArray) {
        logInfo("发送 共享视频重传")
        RetransmitSend(RetransmitData(cid, sourceUid, sequences)).also { send ->
            MedusaRequestBuilder.create(67437635, send.length(), AccountUtils.getCurrentLoginId(), true, settingsChannel.next()).let {
                selectMediaFuture()?.sendRequest(it, send)
            }
        }
    }

    fun sendShareAudioRetransmit(sourceUid: Long, sequences: IntArray) {
        logInfo("发送 共享音频重传")
        RetransmitSend(RetransmitData(cid, sourceUid, sequences)).also { send ->
            MedusaRequestBuilder.create(67437634, send.length(), AccountUtils.getCurrentLoginId(), true, roomChannel.next()).let {
                selectMediaFuture()?.sendRequest(it, send)
            }
        }
    }

    /**
     * Goes straight to the TCP media future with no sequence number and no online check, using the
     * classId passed in.
     */
    fun sendSetNotReceivingCommands(classId: Long, commands: IntArray) {
        SetNotReceivingCommandSend(classId, commands).also { send ->
            MedusaRequestBuilder.create(67436581, send.length(), AccountUtils.getCurrentLoginId(), true).let {
                basicController.future(Medusa.ChannelTag.MEDIA_TCP)?.sendRequest(it, send)
            }
        }
    }

    /**
     * The second audio stream is numbered by liveAudioSeq, separate from the first stream's
     * audioChannel.
     */
    fun sendSecondLiveAudioData(data: ByteArray, channelId: Byte, type: Byte) {
        val body = LiveAudioData(cid, groupId.toByte(), channelId, type, data)
        val send = LiveAudioSend(body)
        MedusaRequestBuilder.create(67439670, send.length(), AccountUtils.getCurrentLoginId(), true, liveAudioSeq.next()).also {
            logDebug { "send second live audio: $it" }
            selectMediaFuture()?.sendRequest(it, send)
        }
    }

    /**
     * Palettes go through the basic connection, stamped with the current groupId; offline they are
     * dropped.
     */
    fun sendPalette(palettes: List<Palette>, type: Byte) {
        logDebug("send mole palette")
        if (isLoginOnline()) {
            basicFuture { future ->
                MolePaletteSend(MolePalette(courseId, sid, cid, groupId.toByte(), palettes), type).also { send ->
                    future.sendRequest(67503184, AccountUtils.getCurrentLoginId(), false, send)
                }
            }
        }
    }

    /**
     * The local hand flag is stored before sending; the palette uses the "hands up<uid>" color and
     * data byte 1 or 0 that handleMolePalette reads.
     */
    fun sendOnHandUp(isHand: Boolean) {
        val palettes = mutableListOf<Palette>()
        if (isHand) {
            palettes += Palette(
                    color = "hands up${AccountUtils.getCurrentLoginId()}",
                    boundUid = AccountUtils.getCurrentLoginId(),
                    stamp = 1,
                    data = byteArrayOf(1)
            )
        } else {
            palettes += Palette(
                    color = "hands up${AccountUtils.getCurrentLoginId()}",
                    boundUid = AccountUtils.getCurrentLoginId(),
                    stamp = 1,
                    data = byteArrayOf(0)
            )
        }
        liveRoomDao.updateRoomMember(
                sid,
                courseId,
                cid,
                AccountUtils.getCurrentLoginId(),
                false
        ) { member -> member.isHandUp = isHand }
        sendPalette(palettes, 0)
    }

    fun sendTextMessage(msg: RoomTextMessage) {
        logInfo("发送文字消息")
        if (isLoginOnline()) {
            basicFuture { future ->
                RoomTextMessageSend(msg).also { send ->
                    future.sendRequest(67503216, AccountUtils.getCurrentLoginId(), false, send)
                }
            }
        } else {
            logWarn("发送文字消息 -> 用户离线，无法发送")
        }
    }

    /**
     * Control signals and description-table control go over TCP only; data requests and transfers
     * use selectMediaFuture.
     */
    fun sendMultiShareControlSingal(data: MultiScreenControlSignal) {
        logDebug("发送 多路屏幕共享控制信令")
        MultiScreenControlSignalSend(data).also { send ->
            MedusaRequestBuilder.create(67437731, send.length(), AccountUtils.getCurrentLoginId(), true).let {
                basicController.future(Medusa.ChannelTag.MEDIA_TCP)?.sendRequest(it, send)
            }
        }
    }

    fun sendMultiShareRequest(targetUid: Long, data: MultiScreenControlData) {
        logDebug("发送 多路屏幕共享数据请求")
        MultiScreenDataRequestSend(data).also { send ->
            MedusaRequestBuilder.create(67437730, send.length(), AccountUtils.getCurrentLoginId(), true).also {
                // The target uid travels in the header nonce, not in the body.
                it.nonce = targetUid
            }.let {
                selectMediaFuture()?.sendRequest(it, send)
            }
        }
    }

    fun sendMultiShareTransData(data: MultiScreenTransData) {
        logDebug("发送 多路屏幕共享数据传输")
        MultiScreenDataTransSend(data).also { send ->
            MedusaRequestBuilder.create(67437728, send.length(), AccountUtils.getCurrentLoginId(), true).let {
                selectMediaFuture()?.sendRequest(it, send)
            }
        }
    }

    fun sendMultiShareDesControl(dataList: List<MultiScreenDescControl>) {
        logDebug("发送 多路屏幕共享数据描述表控制")
        MultiScreenDescControlSend(cid, dataList).also { send ->
            MedusaRequestBuilder.create(67436709, send.length(), AccountUtils.getCurrentLoginId(), true).let {
                basicController.future(Medusa.ChannelTag.MEDIA_TCP)?.sendRequest(it, send)
            }
        }
    }

    /**
     * Cancels board authorization for all students and public students; the result is ignored.
     */
    fun setAllBackboard() {
        val list = listOf(RoomIdentity.STUDENT, RoomIdentity.PUB_STUDENT)
        modifyMultiMemberSettings(MemberSettingsType.AUTHBOARD.value, OperationType.CANCEL, list) { }
    }

    /**
     * The callback gets true for any reply, even one with a failing result code, and false only on
     * timeout or when offline.
     */
    fun setAllMute(isMute: Boolean, callback: (Boolean) -> Unit) {
        logInfo("设置全体禁音： isMute:$isMute op：${AccountUtils.getCurrentLoginId()}")
        modifyDefualtSettings(
                MemberSettingsType.MUTE.value,
                if (isMute) OperationType.SETTING else OperationType.CANCEL,
                listOf(IdentityLiteSetting(RoomIdentity.STUDENT, false))
        ) { callback(it != null) }
    }

    /**
     * With offStage it first cancels board authorization for all students, then cancels on-stage
     * through the default settings; the callback reports only the second request.
     */
    fun setAllStage(offStage: Boolean, callback: (Boolean) -> Unit) {
        logInfo("设置全体下台： isMute:$offStage op：${AccountUtils.getCurrentLoginId()}")
        if (offStage) {
            setAllBackboard()
            modifyDefualtSettings(
                    MemberSettingsType.ONSTAGE.value,
                    OperationType.CANCEL,
                    listOf(IdentityLiteSetting(RoomIdentity.STUDENT, true))
            ) { callback(it != null) }
        }
    }

    /**
     * Same timeout pattern; the affected group list is sent empty.
     */
    fun settingsRoomFlag(flags: Long, operation: OperationType, callback: (SettingRoomFlagsReceived?) -> Unit) {
        logInfo("=> 设置教室标志位")
        val job: Job = timeout {
            logInfo("<= 设置教室标志位 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture { future ->
                val send = SettingRoomFlagsSend(courseId, sid, cid, flags, operation, arrayListOf())
                future.sendRequest(67502277, AccountUtils.getCurrentLoginId(), false, send) { received ->
                    if (received is SettingRoomFlagsReceived && job.isActive) {
                        logInfo("<= 设置教室标志位 ${received.rspCode}")
                        job.cancel()
                        callback(received)
                    }
                }
            }
        } else {
            logWarn("设置教室标志位 => 用户离线，无法发送")
            job.cancel()
            callback(null)
        }
    }


    fun setOnChatReceiver(onChatReceiver: OnChatReceiver?) {
        this.chatReceiver = onChatReceiver
    }

    fun setOnLaserPenReceiver(onLaserPenReceiver: OnLaserPenReceiver?) {
        this.laserPenReceiver = onLaserPenReceiver
    }

    fun setOnLiveRoomStateListener(onLiveRoomStateListener: OnLiveRoomStateListener?) {
        this.liveRoomStateListener = onLiveRoomStateListener
    }

    /**
     * Unlike the other setters, this one adds to a list, so calling it twice registers two
     * receivers.
     */
    fun setOnMediaReceiver(onMediaReceiver: OnMediaReceiver) {
        this.mediaReceivers?.add(onMediaReceiver)
    }

    fun setOnMediaRetransmit(onMediaRetransmit: OnMediaRetransmit?) {
        this.mediaRetransmit = onMediaRetransmit
    }

    fun setOnMoleReceiver(onMoleReceiver: OnMoleReceiver?) {
        this.moleReceiver = onMoleReceiver
    }

    fun setOnMultiShareReceiver(onMultiShareReceiver: OnMultiShareReceiver?) {
        this.multiShareReceiver = onMultiShareReceiver
    }

    private var flag = false


    suspend fun uploadNetworkInfo(uid:Long,network: String, cid: Long, mediaServer: String): CallbackResult<String> =
        RemoteRepositoryManager.clientRepository.uploadNetworkInfo(uid,network, cid, mediaServer)

    fun uploadNetworkInfo(uid:Long,network: String, cid: Long, mediaServer: String,callback: (CallbackResult<String>) -> Unit){
        RemoteRepositoryManager.clientRepository.uploadNetworkInfo(uid,network, cid, mediaServer,callback)
    }

    /**
     * 检测网络，适时上传状态
     */
    fun updateNetReport(){
        // Uploads at most once per 300000 ms (5 min), and at once when lastActiveTime is still 0;
        // nothing happens until serverName is known.
        if(TextUtils.isEmpty(serverName))return
        if(lastActiveTime==0L|| (System.currentTimeMillis() - lastActiveTime >= 300000L)){
            val address=basicController.pubClientAdress
            val report = netQualityCounter.buildReport(address)
            logInfo("[网络质量] -> Network Quality : $report , serverName:$serverName clientAddress:${address}")
            uploadNetworkInfo(AccountUtils.getCurrentLoginId(), report, cid, serverName) {
                if(it.isSuccess){
                    logInfo("[网络质量] <- 上传网络状态信息 ${it.result} ${it.msg}")
                }else{
                    logInfo("[网络质量] <- 网上状况上传失败： ${it.msg}")
                }
            }
            lastActiveTime=System.currentTimeMillis()
            // The counters are reset as soon as the request is sent, not when it succeeds, so a
            // failed upload loses that window's statistics.
            netQualityCounter.reset()
        }
    }

    /**
     * Toggles from the stored state: a member with board authorization has it cancelled, any other
     * member gets it set.
     */
    fun updateRoomMemberAuthorized(member: RoomMemberEntity, callback: (Boolean)->Unit) {
        val authorized=!member.isAuthBoard()
        modifyMemberSettings(member.memberUid, MemberSettingsType.AUTHBOARD.value, if(authorized) OperationType.SETTING else OperationType.CANCEL
            ,{ callback(it != null) }
        )
    }

    /**
     * Toggles stage state; taking a non-assistant off stage who has board authorization also
     * cancels that authorization, with its result ignored, and only the stage request reports to
     * callback.
     */
    fun updateRoomMemberOnStage(member: RoomMemberEntity, callback: (Boolean) -> Unit) {
        val isOnstage=!member.isOnStage()
        logInfo("设置用户上下台：uid:${member.memberUid} isMute:${isOnstage} op：${AccountUtils.getCurrentLoginId()}")

        //下台时，同时取消白板授权
        if(!isOnstage&&member.isAuthBoard()
            &&member.identity.toByte()!=RoomIdentity.ASSISTANT.value){
            modifyMemberSettings(member.memberUid,MemberSettingsType.AUTHBOARD.value,OperationType.CANCEL, {})
        }

        modifyMemberSettings(member.memberUid, MemberSettingsType.ONSTAGE.value, if(isOnstage) OperationType.SETTING else OperationType.CANCEL
            , { callback(it != null) }
        )
    }

    /**
     * Toggles the chat ban from the member's stored state.
     */
    fun updateRoomMemberChatBanned(member: RoomMemberEntity, callback: (Boolean) -> Unit) {
        val banned=!member.isBanned()
        logInfo("设置用户禁言：uid:${member.memberUid} isMute:${banned} op：${AccountUtils.getCurrentLoginId()}")
        modifyMemberSettings(member.memberUid, MemberSettingsType.BANNED.value, if(banned) OperationType.SETTING else OperationType.CANCEL
            ,{ callback(it != null) }
        )
    }

    /**
     * 更新房间成员是否打开麦克风
     * @param member RoomMemberEntity
     * @param callback (Boolean) -> Unit
     */
    fun updateRoomMemberMicMute(member: RoomMemberEntity, callback: (Boolean) -> Unit) {
        // Toggles the mute setting from the member's stored state.
        val banned=!member.isMute()
        logInfo("设置麦克风禁音：uid:${member.memberUid} isMute:${banned} op：${AccountUtils.getCurrentLoginId()}")
        modifyMemberSettings(member.memberUid, MemberSettingsType.MUTE.value, if(banned) OperationType.SETTING else OperationType.CANCEL
            ,{ callback(it != null) }
        )
    }

    /**
     * 更新房间成员举手
     * @param isHandsUp Boolean
     */
    fun updateRoomMemberHandsUp(isHandsUp: Boolean) {
        // Same local update and palette as sendOnHandUp.
        liveRoomDao.updateRoomMember(sid, courseId, cid, AccountUtils.getCurrentLoginId()) { it.isHandUp = isHandsUp }
        sendPalette(listOf( if(isHandsUp) Palette("hands up${AccountUtils.getCurrentLoginId()}",AccountUtils.getCurrentLoginId(),1,byteArrayOf(1)) else Palette("hands up${AccountUtils.getCurrentLoginId()}",AccountUtils.getCurrentLoginId(),1,byteArrayOf(0))),0)
    }

    fun updateRoomMemberAwardNum(schoolId: Long, courseId: Long, classId: Long, memberUId: Long, awards: Int){
        liveRoomDao.updateRoomMember(schoolId, courseId, classId, memberUId) { it.awardNum = awards }
    }

    /**
     * Sends the stored count plus one as a 4-byte big-endian int both as a group palette
     * "award<uid>" and as a global palette "award.0", then calls back true at once without waiting
     * for any reply. Example: awardNum 4 sends bytes 00 00 00 05.
     */
    fun updateRoomMemberAwardNum(member: RoomMemberEntity,callback: (Boolean) -> Unit){
        val awardNum=member.awardNum+1
        sendPalette(listOf(Palette("award${member.memberUid}",0,0, ByteBuffer.allocate(4).putInt(awardNum).array())),1)
        sendGlobalPalette(listOf(GlobalMolePalette(member.memberUid,"award.0",0,4, ByteBuffer.allocate(4).putInt(awardNum).array())),1)
        callback(true)
    }

    /**
     * Uses the stored sid, courseId and cid. The overload at the award update takes them
     * explicitly.
     */
    fun updateRoomMemberStageTime(memberUId: Long, stageTime: Int){
        liveRoomDao.updateRoomMember(sid, courseId, cid, memberUId) { it.stageTime = stageTime }
    }


    /**
     * Nothing is uploaded unless the login id is positive.
     */
    fun uploadAutoCheck(infoSource:Int, cid: Long, camera: Int, videoDeviceName: String, microphone: Int, audioDeviceName: String, headPhone: Int, audioOutputName: String){
        if(AccountUtils.getCurrentLoginId()>0){
            launch {
                UploadAutoCheckSuspend(infoSource, cid, camera,videoDeviceName, microphone,audioDeviceName,headPhone,audioOutputName)(this)
            }
        }
    }

    /**
     * The room is taken from the stored sid and cid, not from any argument.
     */
    suspend fun uploadMonitorPic(data: ByteArray, picType: Int, picGroup: Int, isTeacher: Boolean): CallbackResult <String> =RemoteRepositoryManager.liveRoomRepository.uploadMonitorPic(sid,cid,AccountUtils.getCurrentLoginId(),data,picType, picGroup, isTeacher)


    fun uploadMonitorPic(data: ByteArray, picType: Int, picGroup: Int, isTeacher: Boolean,callback: (CallbackResult <String>) -> Unit)=RemoteRepositoryManager.liveRoomRepository.uploadMonitorPic(sid,cid,AccountUtils.getCurrentLoginId(),data,picType, picGroup, isTeacher,callback)


    suspend fun verifyLiveRoom(courseId: Long,
                               sid: Long,
                               cid: Long): RoomVerifyReceived? =suspendCancellableCoroutine { continuation ->
        verifyLiveRoom(courseId, sid, cid,{ continuation.resume(it) })
    }

    /**
     * Unlike the other request methods, offline gives no immediate null: verifyRoom only logs, so
     * the caller waits for the timeout.
     */
    fun verifyLiveRoom(courseId: Long,
                       sid: Long,
                       cid: Long,
                       callback: (RoomVerifyReceived?) -> Unit){
        logInfo("=> 教室教室 sid:$sid courseId:$courseId cid:$cid")
        val timeout = timeout {
            logInfo("<= 校验教室 超时")
            callback(null)
        }
        verifyRoom(courseId,sid,cid){
            if(it is RoomVerifyReceived && timeout.isActive){
                logInfo("<= 校验教室 ${it.resultCode}")
                timeout.cancel()
                callback(it)
            }
        }
    }

    interface OnLiveRoomStateListener {

        fun onEnterLiveRoom(roomInfo: RoomBasicInfo)

        fun onLiveRoomRestore(restoreInfo: RoomRestoreInfo)

        /**
         * progress is groupCount / mediaState * 100 as an Int, or 100 sent directly when no mole
         * items are expected.
         */
        fun onEnterLiveRoomComplete(progress: Int)

        fun onResetClassroomNotify()

        fun onUnsubscribeLessonNotify()

        fun onUserSwitchGroupNotifyReceived(notify: UserSwitchGroupNotifyReceived)

        fun onClassroomStatusNotify(notify: RoomStateChangedNotify)

        fun onPublicCourseWareNotify(notify: UpdatePublicCourseWareNotify)

        fun onPrivateCourseWareNotify(notify: UpdatePrivateCourseWareNotify)

        fun onClassStateNotify(notify: ModifyClassStatusNotify)

        fun onDefaultMemberSettingsNotify(sourceId: Long, notify: UpdateRoomDefaultSettingsNotify)

        fun onMemberSettingsNotify(sourceId: Long, notify: UpdateRoomMemberSettingsNotify)

        fun onMultiMemberSettingsNotify(sourceId: Long, notify: MultiUpdateRoomMemberSettingsNotify)

        fun onCollectDataNotify(notify: CollectDataNotify)

        fun onRoomTimeChangeNotify(notify: ClassRoomTimeChangeNotify)

        fun onGroupChangeNotify(operation: Int)

        fun onAutoCatchSettingsNotify(notify: UpdateAutoSettingFlagNotify)

        /**
         * onStage is false only for a forwarding item with broadcast 0 and no target uids or
         * groups.
         */
        fun onGroupTeacherMediaReceiver(sourceUid: Long, onStage: Boolean)

        fun onSettingsFlagMaxNumNotify(notify: UpdateRoomMaxNumNotify)

        fun onRoomFlagsChangeNotify(roomFlagsChangeNotify: RoomFlagsChangeNotify)

        fun onRoomMemberChanged()

        fun onMemberEnterNotify(notify: EnterRoomNotify)

        fun onMemberExitNotify(notify: ExitRoomNotify)

        fun onMemberEquipmentsNotify(equipment: MemberEquipment)

        fun onGroupPhotoNotify(data: ByteArray)

        /**
         * delay is the mean media round trip in ms; signalLevel is the NetQuality ordinal.
         */
        fun onUpdateCqtDelayAndSignal(delay: Int, signalLevel: Int)
    }


    /**
     * sourceId is the packet header timestamp that onChannelRead passes in.
     */
    interface OnChatReceiver {

        /**
         * 处理收到的聊天内容
         * @param body RoomTextMessage
         */
        fun onTextMessage(sourceId: Long, body: RoomTextMessage)

        fun onCustomMessage(sourceId: Long, body: RoomCustomMessage)

        fun onEmotionMessage(sourceId: Long, body: RoomEmotionMessage)

        fun onMessageAck(sourceId: Long, acks: List<RoomMessageReceiveAck>)
    }
}
