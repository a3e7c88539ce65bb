package cn.galsalor.control

import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.SequenceCounter
import cn.galsalor.medusa.codec.MedusaRequestBuilder
import cn.galsalor.protocol.liveroom.AntMoveReceivedBody
import cn.galsalor.protocol.liveroom.Awards
import cn.galsalor.protocol.liveroom.GlobalMoleFootpathReceived
import cn.galsalor.protocol.liveroom.GlobalMolePaletteReceived
import cn.galsalor.protocol.liveroom.IdentityLiteSetting
import cn.galsalor.protocol.liveroom.LaserPenData
import cn.galsalor.protocol.liveroom.LiveAudioData
import cn.galsalor.protocol.liveroom.LiveAudioSend
import cn.galsalor.protocol.liveroom.LiveVideoData
import cn.galsalor.protocol.liveroom.LiveVideoSend
import cn.galsalor.protocol.liveroom.MemberSettingsType
import cn.galsalor.protocol.liveroom.MoleFootPath
import cn.galsalor.protocol.liveroom.MolePalette
import cn.galsalor.protocol.liveroom.MolePaletteSend
import cn.galsalor.protocol.liveroom.MultiScreenControlData
import cn.galsalor.protocol.liveroom.MultiScreenControlSignal
import cn.galsalor.protocol.liveroom.MultiScreenControlSignalSend
import cn.galsalor.protocol.liveroom.MultiScreenDataRequestSend
import cn.galsalor.protocol.liveroom.MultiScreenDataTransSend
import cn.galsalor.protocol.liveroom.MultiScreenDescControl
import cn.galsalor.protocol.liveroom.MultiScreenDescControlSend
import cn.galsalor.protocol.liveroom.MultiScreenDescData
import cn.galsalor.protocol.liveroom.MultiScreenTransData
import cn.galsalor.protocol.liveroom.OperationType
import cn.galsalor.protocol.liveroom.Palette
import cn.galsalor.protocol.liveroom.RetransmitData
import cn.galsalor.protocol.liveroom.RetransmitSend
import cn.galsalor.protocol.liveroom.RoomCustomMessage
import cn.galsalor.protocol.liveroom.RoomEmotionMessage
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.protocol.liveroom.RoomMessageReceiveAck
import cn.galsalor.protocol.liveroom.RoomTextMessage
import cn.galsalor.protocol.liveroom.RoomTextMessageSend
import cn.galsalor.protocol.liveroom.SetNotReceivingCommandSend
import cn.galsalor.protocol.liveroom.SettingRoomFlagsReceived
import cn.galsalor.protocol.liveroom.SettingRoomFlagsSend
import cn.galsalor.storage.database.dao.LiveRoomDao
import cn.galsalor.utils.AccountUtils
import kotlinx.coroutines.Job

// This excerpt is one section of the LiveRoomController class. It holds the outgoing
// send helpers for multi-screen sharing, palettes, audio, video, retransmits and
// room settings, together with the receiver registration methods and listener interfaces.
// Members used here and declared elsewhere in the class:
//   private fun selectMediaFuture(): Medusa.ClientConnection?
//   fun modifyDefualtSettings(flags: Long, operation: OperationType, settings: List<IdentityLiteSetting>, callback: (UpdateDefaultSettingsReceived) -> Unit)
//   fun modifyMultiMemberSettings(flags: Long, operation: OperationType, identities: List<RoomIdentity>, callback: (MultiUpdateRoomMemberSettingsReceived) -> Unit)
//   interface OnLiveRoomStateListener
class LiveRoomController(roomKey: String) : BaseController(NAME, roomKey), BridgeObserver {

    private lateinit var liveRoomDao: LiveRoomDao

    /**
     * These are lateinit, so reading any of them before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var chatChannel: SequenceCounter
    private lateinit var roomChannel: SequenceCounter
    private lateinit var settingsChannel: SequenceCounter

    /**
     * This is a separate counter, so second live-audio sequence numbers run independently of the
     * other channels.
     */
    private lateinit var liveAudioSeq: SequenceCounter

    private var liveRoomStateListener: OnLiveRoomStateListener? = null
    private var moleReceiver: OnMoleReceiver? = null
    private var chatReceiver: OnChatReceiver? = null
    private var mediaRetransmit: OnMediaRetransmit? = null
    private var laserPenReceiver: OnLaserPenReceiver? = null
    private var multiShareReceiver: OnMultiShareReceiver? = null
    private var mediaReceivers: MutableList<OnMediaReceiver>? = null

    private var courseId: Long = 0
    private var sid: Long = 0
    private var cid: Long = 0
    /**
     * groupId is sent as a single byte in media and palette bodies, so only its low 8 bits reach
     * the wire.
     */
    private var groupId: Int = 0


    fun sendShareVideoData(data: ByteArray, fps: Byte, channelId: Byte, type: Byte) {
        // Every packet of one frame shares this sequence number as its identifier. Packets are
        // told apart by serial, and surplusCount holds the total packet count.
        val seq = chatChannel.next()
        // This is the ceiling of size/1200. An empty frame gives 0 packets, so nothing is sent,
        // but the sequence number above is still consumed.
        val threadCount = data.size / 1200 + if (data.size % 1200 == 0) 0 else 1
        logDebug { "send share video seq:$seq count:$threadCount" }
        // The frame goes out in 1200-byte packets; the first packet carries one byte less.
        for (i in 0 until threadCount) {
            // Packet 0 starts at offset 0 and every later packet starts at i*1200-1, because
            // packet 0 carries only 1199 data bytes. For a 3000-byte frame that gives 3 packets at
            // offsets 0, 1199 and 2399, with sizes 1199, 1200 and 601.
            val domain = if (i == 0) 0 else i * 1200 - 1
            val count = when {
                i == 0 && threadCount == 1 -> data.size
                i == 0 && threadCount > 1 -> 1199
                i == threadCount - 1 && threadCount > 1 -> data.size - domain
                else -> 1200
            }
            val buff = ByteArray(count)
            data.copyInto(buff, 0, domain, domain + count)
            // The first packet's length counts one byte more than its data. A full first packet
            // therefore reports 1200, the same as a full middle packet (1199 + 1). fullSize adds
            // the 12 on top of that.
            val size = count + 12 + (if (i == 0) 1 else 0)
            // serial and surplusCount are shorts, so their values wrap for frames of more than
            // 32767 packets (about 39 MB).
            val body = LiveVideoData(
                    id = cid,
                    groupId = groupId.toByte(),
                    workType = channelId,
                    channel = type,
                    fullSize = size,
                    identifier = seq,
                    surplusCount = threadCount.toShort(),
                    serial = i.toShort(),
                    maxSize = 1200.toShort(),
                    length = (size - 12).toShort(),
                    compressed = fps,
                    buff = buff
            )
            LiveVideoSend(body).also { send ->
                MedusaRequestBuilder.builder.build(67439667, send.length(), AccountUtils.getCurrentLoginId(), true, seq).let {
                    // When no media connection is selected, the packet is dropped silently. The
                    // same holds for every other ?.sendRequest call here.
                    selectMediaFuture()?.sendRequest(it, send)
                }
            }
        }
    }

    fun sendShareVideoRetransmit(sourceUid: Long, sequences: IntArray) {
        logInfo("发送 共享视频重传")
        RetransmitSend(RetransmitData(cid, sourceUid, sequences)).also { send ->
            MedusaRequestBuilder.builder.build(67437635, send.length(), AccountUtils.getCurrentLoginId(), true, settingsChannel.next()).let {
                selectMediaFuture()?.sendRequest(it, send)
            }
        }
    }

    fun sendShareAudioRetransmit(sourceUid: Long, sequences: IntArray) {
        logInfo("发送 共享音频重传")
        RetransmitSend(RetransmitData(cid, sourceUid, sequences)).also { send ->
            MedusaRequestBuilder.builder.build(67437634, send.length(), AccountUtils.getCurrentLoginId(), true, roomChannel.next()).let {
                selectMediaFuture()?.sendRequest(it, send)
            }
        }
    }

    fun sendSetNotReceivingCommands(classId: Long, commands: IntArray) {
        SetNotReceivingCommandSend(classId, commands).also { send ->
            MedusaRequestBuilder.builder.build(67436581, send.length(), AccountUtils.getCurrentLoginId(), true).let {
                // This request goes straight over the media TCP channel instead of through
                // selectMediaFuture, and it carries no sequence number.
                basicController.future(Medusa.ChannelTag.MEDIA_TCP)?.sendRequest(it, send)
            }
        }
    }

    fun sendSecondLiveAudioData(data: ByteArray, channelId: Byte, type: Byte) {
        val body = LiveAudioData(cid, groupId.toByte(), channelId, type, data)
        val send = LiveAudioSend(body)
        MedusaRequestBuilder.builder.build(67439670, send.length(), AccountUtils.getCurrentLoginId(), true, liveAudioSeq.next()).also {
            logDebug { "send second live audio: $it" }
            selectMediaFuture()?.sendRequest(it, send)
        }
    }

    fun sendPalette(palettes: List<Palette>, type: Byte) {
        logDebug("send mole palette")
        // Offline calls are dropped without a log entry, unlike in sendTextMessage.
        if (isLoginOnline()) {
            basicFuture { future ->
                MolePaletteSend(MolePalette(courseId, sid, cid, groupId.toByte(), palettes), type).also { send ->
                    future.sendRequest(67503184, AccountUtils.getCurrentLoginId(), false, send)
                }
            }
        }
    }

    fun sendOnHandUp(isHand: Boolean) {
        val palettes = mutableListOf<Palette>()
        if (isHand) {
            // The key embeds the login id, so each member owns one palette slot. The buff byte, 1
            // or 0, carries the raised or lowered state.
            palettes += Palette(
                    key = "hands up${AccountUtils.getCurrentLoginId()}",
                    value = AccountUtils.getCurrentLoginId(),
                    type = 1,
                    buff = byteArrayOf(1)
            )
        } else {
            palettes += Palette(
                    key = "hands up${AccountUtils.getCurrentLoginId()}",
                    value = AccountUtils.getCurrentLoginId(),
                    type = 1,
                    buff = byteArrayOf(0)
            )
        }
        // The local member record is updated before sending, even when the user is offline and
        // sendPalette sends nothing.
        liveRoomDao.updateRoomMember(
                sid,
                courseId,
                cid,
                AccountUtils.getCurrentLoginId(),
                false
        ) { member -> member.handUp = isHand }
        sendPalette(palettes, 0)
    }

    fun sendTextMessage(msg: RoomTextMessage) {
        logInfo("发送文字消息")
        if (isLoginOnline()) {
            basicFuture { future ->
                RoomTextMessageSend(msg).also { send ->
                    future.sendRequest(send.code, AccountUtils.getCurrentLoginId(), false, send)
                }
            }
        } else {
            logWarn("发送文字消息 -> 用户离线，无法发送")
        }
    }

    fun sendMultiShareControlSingal(data: MultiScreenControlSignal) {
        logDebug("发送 多路屏幕共享控制信令")
        MultiScreenControlSignalSend(data).also { send ->
            MedusaRequestBuilder.builder.build(67437731, send.length(), AccountUtils.getCurrentLoginId(), true).let {
                basicController.future(Medusa.ChannelTag.MEDIA_TCP)?.sendRequest(it, send)
            }
        }
    }

    fun sendMultiShareRequest(targetUid: Long, data: MultiScreenControlData) {
        logDebug("发送 多路屏幕共享数据请求")
        MultiScreenDataRequestSend(data).also { send ->
            MedusaRequestBuilder.builder.build(67437730, send.length(), AccountUtils.getCurrentLoginId(), true).also {
                // Setting target addresses the request to one member instead of the whole room.
                it.target = targetUid
            }.let {
                selectMediaFuture()?.sendRequest(it, send)
            }
        }
    }

    fun sendMultiShareTransData(data: MultiScreenTransData) {
        logDebug("发送 多路屏幕共享数据传输")
        MultiScreenDataTransSend(data).also { send ->
            MedusaRequestBuilder.builder.build(67437728, send.length(), AccountUtils.getCurrentLoginId(), true).let {
                selectMediaFuture()?.sendRequest(it, send)
            }
        }
    }

    fun sendMultiShareDesControl(dataList: List<MultiScreenDescControl>) {
        logDebug("发送 多路屏幕共享数据描述表控制")
        MultiScreenDescControlSend(cid, dataList).also { send ->
            MedusaRequestBuilder.builder.build(67436709, send.length(), AccountUtils.getCurrentLoginId(), true).let {
                basicController.future(Medusa.ChannelTag.MEDIA_TCP)?.sendRequest(it, send)
            }
        }
    }

    fun setAllBackboard() {
        // Both student identities lose board authorization, and the result callback does nothing.
        val list = listOf(RoomIdentity.STUDENT, RoomIdentity.PUB_STUDENT)
        modifyMultiMemberSettings(MemberSettingsType.AUTHBOARD.value, OperationType.CANCEL, list) { }
    }

    fun setAllMute(isMute: Boolean, callback: (Boolean) -> Unit) {
        logInfo("设置全体禁音： isMute:$isMute op：${AccountUtils.getCurrentLoginId()}")
        modifyDefualtSettings(
                MemberSettingsType.MUTE.value,
                if (isMute) OperationType.SETTING else OperationType.CANCEL,
                listOf(IdentityLiteSetting(RoomIdentity.STUDENT, false))
        ) { callback(it != null) }
    }

    fun setAllStage(offStage: Boolean, callback: (Boolean) -> Unit) {
        logInfo("设置全体下台： isMute:$offStage op：${AccountUtils.getCurrentLoginId()}")
        // When offStage is false, nothing is sent and the callback is never invoked.
        if (offStage) {
            // Board permission is cancelled before the stage setting is sent, and the result of
            // that request is not awaited.
            setAllBackboard()
            modifyDefualtSettings(
                    MemberSettingsType.ONSTAGE.value,
                    OperationType.CANCEL,
                    listOf(IdentityLiteSetting(RoomIdentity.STUDENT, true))
            ) { callback(it != null) }
        }
    }

    fun settingsRoomFlag(flags: Long, operation: OperationType, callback: (SettingRoomFlagsReceived?) -> Unit) {
        logInfo("=> 设置教室标志位")
        // The timeout job makes the callback fire once. It fires with null on timeout, with the
        // first SettingRoomFlagsReceived while the job is still active, or at once with null when
        // offline.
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
            // The job is cancelled first so the pending timeout cannot call the callback a second
            // time.
            job.cancel()
            callback(null)
        }
    }

    interface OnMoleReceiver {
        fun onAntMove(sourceId: Long, body: AntMoveReceivedBody)

        fun onGlobalMoleFootpathNotify(notify: GlobalMoleFootpathReceived)

        fun onGlobalMolePaletteReceived(notify: GlobalMolePaletteReceived)

        fun onMoleFootPath(sourceId: Long, footpath: MoleFootPath)

        fun onMolePalette(sourceId: Long, palette: MolePalette)

        fun onMolePaletteAwards(awards: List<Awards>)
    }

    interface OnChatReceiver {
        fun onCustomMessage(sourceId: Long, body: RoomCustomMessage)

        fun onEmotionMessage(sourceId: Long, body: RoomEmotionMessage)

        fun onMessageAck(sourceId: Long, acks: List<RoomMessageReceiveAck>)

        fun onTextMessage(sourceId: Long, body: RoomTextMessage)
    }

    interface OnMediaRetransmit {

        fun onLiveAudioSecondRetransmit(sourceId: Long, data: RetransmitData)

        fun onLiveVideoSecondRetransmit(sourceId: Long, data: RetransmitData)

        fun onLiveAudioRetransmit(sourceId: Long, data: RetransmitData)

        fun onShareAudioRetransmit(sourceId: Long, data: RetransmitData)

        fun onShareVideoRetransmit(sourceId: Long, data: RetransmitData)

        fun onLiveVideoRetransmit(sourceId: Long, data: RetransmitData)

    }

    interface OnLaserPenReceiver {
        fun onLaserPen(sourceId: Long, data: LaserPenData)

        fun onLaserPenRetransmit(sourceId: Long, data: RetransmitData)
    }

    interface OnMediaReceiver {
        fun onShareAudio(sourceId: Long, seq: Int, data: LiveAudioData)

        fun onShareVideo(sourceId: Long, data: LiveVideoData)

        fun onLiveVideoSecond(sourceId: Long, data: LiveVideoData)

        fun onLiveVideo(sourceId: Long, data: LiveVideoData)

        fun onLiveAudio(sourceId: Long, seq: Int, data: LiveAudioData)

        fun onLiveAudioSecond(sourceId: Long, seq: Int, data: LiveAudioData)
    }

    interface OnMultiShareReceiver {
        fun onMultiShareControlSignal(sourceId: Long, data: MultiScreenControlSignal)

        fun onMultiShareDataAck(sourceId: Long, data: MultiScreenControlData)

        fun onMultiShareDataTrans(sourceId: Long, data: MultiScreenTransData)

        fun onMultiShareDescTrans(sourceId: Long, data: MultiScreenDescData)
    }

    /**
     * Each of these setters replaces a single listener, and passing null detaches it.
     */
    fun setOnChatReceiver(onChatReceiver: OnChatReceiver?) {
        this.chatReceiver = onChatReceiver
    }

    fun setOnLaserPenReceiver(onLaserPenReceiver: OnLaserPenReceiver?) {
        this.laserPenReceiver = onLaserPenReceiver
    }

    fun setOnLiveRoomStateListener(onLiveRoomStateListener: OnLiveRoomStateListener?) {
        this.liveRoomStateListener = onLiveRoomStateListener
    }

    fun setOnMediaReceiver(onMediaReceiver: OnMediaReceiver) {
        // Receivers accumulate here rather than replace one another. If the list is null, the
        // receiver is dropped without notice.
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

}
