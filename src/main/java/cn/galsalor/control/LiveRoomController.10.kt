package cn.galsalor.control

import cn.galsalor.entity.InspectFrame
import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.SequenceCounter
import cn.galsalor.medusa.codec.MedusaRequestBuilder
import cn.galsalor.protocol.liveroom.AntMoveSendBody
import cn.galsalor.protocol.liveroom.ExitRoomSendBody
import cn.galsalor.protocol.liveroom.FootPath
import cn.galsalor.protocol.liveroom.GlobalMoleFootpath
import cn.galsalor.protocol.liveroom.GlobalMoleFootpathSend
import cn.galsalor.protocol.liveroom.GlobalMolePalette
import cn.galsalor.protocol.liveroom.GlobalMolePaletteSend
import cn.galsalor.protocol.liveroom.LaserPenData
import cn.galsalor.protocol.liveroom.LaserPenSend
import cn.galsalor.protocol.liveroom.LiveAudioData
import cn.galsalor.protocol.liveroom.LiveAudioSend
import cn.galsalor.protocol.liveroom.LiveVideoData
import cn.galsalor.protocol.liveroom.LiveVideoSend
import cn.galsalor.protocol.liveroom.MoleFootPath
import cn.galsalor.protocol.liveroom.MoleFootPathSend
import cn.galsalor.protocol.liveroom.MultiScreenControlData
import cn.galsalor.protocol.liveroom.MultiScreenControlSignal
import cn.galsalor.protocol.liveroom.MultiScreenDescData
import cn.galsalor.protocol.liveroom.MultiScreenTransData
import cn.galsalor.protocol.liveroom.PointData
import cn.galsalor.protocol.liveroom.RetransmitData
import cn.galsalor.protocol.liveroom.RetransmitSend
import cn.galsalor.protocol.liveroom.RoomCustomMessage
import cn.galsalor.protocol.liveroom.RoomEmotionMessage
import cn.galsalor.protocol.liveroom.RoomEmotionMessageSend
import cn.galsalor.protocol.liveroom.SimpleGroupItem
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.NetQualityCounter
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.timer
import kotlinx.coroutines.launch

class LiveRoomController : BaseController(), BridgeObserver {

    private var courseId: Long = 0
    private var sid: Long = 0
    private var cid: Long = 0
    private var groupId: Int = 0
    private var mediaState: Int = 0
    private var groupCount: Int = 0

    private var lastActiveTime: Long = 0

    private var liveRoomStateListener: OnLiveRoomStateListener? = null
    private var moleReceiver: OnMoleReceiver? = null
    private var chatReceiver: OnChatReceiver? = null
    private var mediaRetransmit: OnMediaRetransmit? = null
    private var laserPenReceiver: OnLaserPenReceiver? = null
    private var multiShareReceiver: OnMultiShareReceiver? = null

    private var heartbeatTimer: Timer? = null

    /**
     * Volatile, so a write from one thread is seen by readers on other threads without locking.
     */
    @Volatile
    private var isReleased: Boolean = false

    @Volatile
    private var isActive: Boolean = false

    private val audioChannel: SequenceCounter

    private val liveAudioSeq: SequenceCounter

    private val liveVideoSeq: SequenceCounter

    private val chatChannel: SequenceCounter

    private val audioRetransmitSeq: SequenceCounter

    private val laserChannel: SequenceCounter

    private val multiShareChannel: SequenceCounter

    private val memberChannel: SequenceCounter

    private val settingsChannel: SequenceCounter

    private val roomChannel: SequenceCounter

    private val ackChannel: SequenceCounter

    private val frameCounter: SequenceCounter

    private val footpathSeq: SequenceCounter

    private val netSequence: SequenceCounter

    private val inspectFrames: Array<InspectFrame>

    private val netQualityCounter: NetQualityCounter

    private val groupItems: ConcurrentHashMap<Int, SimpleGroupItem>

    private var mediaReceivers: MutableList<OnMediaReceiver>? = null

    private val multiShareReceivers: MutableList<OnMultiShareReceiver>?

    private val ackedSeqIds: MutableSet<Int>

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

    interface OnMultiShareReceiver {

        fun onMultiShareDataAck(sourceId: Long, data: MultiScreenControlData)

        fun onMultiShareDataTrans(sourceId: Long, data: MultiScreenTransData)

        fun onMultiShareControlSignal(sourceId: Long, data: MultiScreenControlSignal)

        fun onMultiShareDescTrans(sourceId: Long, data: MultiScreenDescData)
    }

    override fun onInit() {
        BaseController.addObserver(this)
        isActive = false
        isReleased = false
        // Every sequence counter and the quality counter are reset, so a new session numbers its
        // packets from the start again.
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
        // Daemon timer with a 30 s first delay and a 30 s period. Each tick sends a heartbeat on
        // the media TCP and UDP channels, skipping any channel that is not active.
        heartbeatTimer = timer("heartbeat", true, 30000, 30000) {
            getBasicController().future(Medusa.ChannelTag.MEDIA_TCP) {
                if (it.isActive) {
                    logInfo("${it.tag} 主动心跳")
                    it.sendRequest(android.R.string.cut)
                }
            }
            getBasicController().future(Medusa.ChannelTag.MEDIA_UDP) {
                if (it.isActive) {
                    logInfo("${it.tag} 主动心跳")
                    it.sendRequest(android.R.string.cut)
                }
            }
        }
    }

    override fun onRelease() {
        logInfo("释放资源")
        // Cancelled first so that no further heartbeat tick is scheduled once the media futures
        // are closed below.
        heartbeatTimer?.cancel()
        heartbeatTimer = null
        isReleased = true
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

    fun quitRoom(reason: Byte) {
        logInfo("退出教室 reason:$reason")
        // The exit request is sent only when logged in and course, sid and cid are all positive.
        // Otherwise it is only logged, not queued.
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

    fun sendAntMove(first: String, second: String) {
        logDebug("send ant move")
        // When offline the move is dropped without a log, and so are the footpath and palette
        // sends below.
        if (isLoginOnline()) {
            basicFuture {
                // groupId is narrowed to a byte, so values above 127 wrap to negative, e.g. 200
                // becomes -56.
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
            // The send goes through an action object, and unlike the ant move an offline attempt
            // is logged.
            basicFuture(SendCustomMessageAction(msg))
        } else {
            logWarn("发送自定义消息 -> 用户离线，无法发送")
        }
    }

    fun sendEmotionMessage(msg: RoomEmotionMessage) {
        logInfo("发送图片消息")
        if (isLoginOnline()) {
            basicFuture(SendEmotionMessageAction(RoomEmotionMessageSend(msg)))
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

    fun sendGlobalFootpath(footprints: List<GlobalMoleFootpath>, feedback: Byte) {
        logDebug("send global footpath")
        if (isLoginOnline()) {
            basicFuture {
                // Unlike MoleFootPath, this body takes sid before courseId.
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

    fun sendLaserPenData(points: List<PointData>, channelId: Byte) {
        logDebug(SendLaserPenDataAction)
        val data = LaserPenSend(LaserPenData(cid, groupId.toByte(), channelId, points))
        val header = MedusaRequestBuilder.newRequest(
            67439669,
            data.length(),
            AccountUtils.getCurrentLoginId(),
            true
        )
        // Laser pen requests go out without a sequence value, with zero priority and zero
        // timestamp.
        header.priority = 0
        header.timestamp = 0
        // Media sends make no login check. If no media future is selected, the data is silently
        // dropped.
        selectMediaFuture()?.sendRequest(header, data)
    }

    fun sendLaserPenRetransmit(sourceUid: Long, sequences: IntArray) {
        logInfo("发送 激光笔数据重传")
        val data = RetransmitSend(
            RetransmitData(
                cid, sourceUid, sequences
            )
        );
        val header = MedusaRequestBuilder.newRequest(
            67437637,
            data.length(),
            AccountUtils.getCurrentLoginId(), true, ackChannel.next()
        )
        selectMediaFuture()?.sendRequest(header, data)
    }

    fun sendLiveAudioData(data: ByteArray, channelId: Byte, type: Byte) {
        val audio = LiveAudioSend(LiveAudioData(cid, groupId.toByte(), channelId, type, data))
        val header = MedusaRequestBuilder.newRequest(
            67439664,
            audio.length(), AccountUtils.getCurrentLoginId(), true, audioChannel.next()
        )
        // Each audio packet takes the next audioChannel value as its header sequence.
        logDebug(SendLiveAudioDataAction(header))
        selectMediaFuture()?.sendRequest(header, audio)
    }

    fun sendLiveAudioRetransmit(sourceUid: Long, sequences: IntArray) {
        logInfo("发送 音频重传")
        val data = RetransmitSend(
            RetransmitData(
                cid, sourceUid, sequences
            )
        );
        val header = MedusaRequestBuilder.newRequest(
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
        val header = MedusaRequestBuilder.newRequest(
            67437638,
            data.length(),
            AccountUtils.getCurrentLoginId(), true, multiShareChannel.next()
        )
        selectMediaFuture()?.sendRequest(header, data)
    }

    fun sendLiveVideoData(data: ByteArray, channelType: Byte, feedback: Byte) {
        // Runs in a coroutine, so the caller returns before any fragment is sent. Fragments of one
        // call go out in order from packet 0.
        launch {
            // Every fragment of one frame carries this same sequence value, both in the body and
            // in the request header.
            val seqId = liveVideoSeq.next()
            // Rounds data.size / 1200 up, so an empty array gives 0 packets and nothing is sent.
            // For 2500 bytes this gives 2 full chunks plus a remainder, so 3 packets.
            val packetCount = data.size / 1200 + if (data.size % 1200 == 0) 0 else 1
            logDebug(SendLiveVideoDataAction(seqId, packetCount))
            for (packetNum in 0 until packetCount) {
                // Packet 0 carries one byte fewer than the later packets, so packet n starts at
                // n*1200 - 1. For 2500 bytes, packet 0 covers [0,1199), packet 1 starts at 1199
                // and packet 2 starts at 2399.
                val dataOffset = if (packetNum == 0) 0 else packetNum * 1200 - 1
                var copyLength = 1200
                if (packetNum == 0 && packetCount == 1) {
                    copyLength = data.size
                } else if (packetNum == 0 && packetCount > 1) {
                    // A first packet that is not also the last copies 1199 bytes. The +1 added for
                    // packet 0 below makes its reported payload 1200, like the other full packets.
                    copyLength = 1199
                } else if (packetNum == packetCount - 1 && packetCount > 1) {
                    // The last packet takes whatever remains from its offset. For 2500 bytes that
                    // is 2500 - 2399 = 101.
                    copyLength = data.size - dataOffset
                }
                val sendData = ByteArray(copyLength)
                System.arraycopy(data, dataOffset, sendData, 0, copyLength)
                // From here on copyLength includes 12 bytes on top of the copied payload. The
                // payload-size field subtracts them again.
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
                val header = MedusaRequestBuilder.newRequest(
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
        val header = MedusaRequestBuilder.newRequest(
            67437633,
            data.length(), AccountUtils.getCurrentLoginId(), true, laserChannel.next()
        )
        selectMediaFuture()?.sendRequest(header, data)
    }

    fun sendLiveVideoSecondRetransmit(sourceUid: Long, sequences: IntArray) {
        logInfo("发送 第二路视频重传")
        val data = RetransmitSend(RetransmitData(cid, sourceUid, sequences))
        val header = MedusaRequestBuilder.newRequest(
            67437639,
            data.length(),
            AccountUtils.getCurrentLoginId(),
            true,
            memberChannel.next()
        )
        selectMediaFuture()?.sendRequest(header, data)
    }

}
