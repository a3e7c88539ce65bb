package cn.galsalor.control

import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.codec.MedusaPacket
import cn.galsalor.protocol.cluster.ClusterMultiMemberInfoReceived
import cn.galsalor.protocol.liveroom.AntMoveReceivedBody
import cn.galsalor.protocol.liveroom.Awards
import cn.galsalor.protocol.liveroom.ClassRoomTimeChangeNotify
import cn.galsalor.protocol.liveroom.CollectDataNotify
import cn.galsalor.protocol.liveroom.ConnectExceptionNotify
import cn.galsalor.protocol.liveroom.ConnectInspectReceived
import cn.galsalor.protocol.liveroom.ConnectMediaServerReceived
import cn.galsalor.protocol.liveroom.DoubleTResetNotify
import cn.galsalor.protocol.liveroom.EnterRoomCompleteReceivedBody
import cn.galsalor.protocol.liveroom.EnterRoomNotify
import cn.galsalor.protocol.liveroom.EnterRoomReceived
import cn.galsalor.protocol.liveroom.ExitRoomNotify
import cn.galsalor.protocol.liveroom.GlobalMoleFootpathReceived
import cn.galsalor.protocol.liveroom.GlobalMolePaletteReceived
import cn.galsalor.protocol.liveroom.GroupChangeNotify
import cn.galsalor.protocol.liveroom.GroupTransparentCustomMessageReceived
import cn.galsalor.protocol.liveroom.LaserPenData
import cn.galsalor.protocol.liveroom.LaserPenReceived
import cn.galsalor.protocol.liveroom.MediaNetAddressReceived
import cn.galsalor.protocol.liveroom.MediaServerNameReceived
import cn.galsalor.protocol.liveroom.MoleFootPath
import cn.galsalor.protocol.liveroom.MoleFootPathReceived
import cn.galsalor.protocol.liveroom.MolePalette
import cn.galsalor.protocol.liveroom.MolePaletteReceived
import cn.galsalor.protocol.liveroom.MultiScreenControlData
import cn.galsalor.protocol.liveroom.MultiScreenControlSignal
import cn.galsalor.protocol.liveroom.MultiScreenControlSignalReceived
import cn.galsalor.protocol.liveroom.MultiScreenDataAckNotify
import cn.galsalor.protocol.liveroom.MultiScreenDataTransReceived
import cn.galsalor.protocol.liveroom.MultiScreenDescData
import cn.galsalor.protocol.liveroom.MultiScreenDescNotify
import cn.galsalor.protocol.liveroom.MultiScreenTransData
import cn.galsalor.protocol.liveroom.MultiUpdateRoomMemberSettingsNotify
import cn.galsalor.protocol.liveroom.NewEnterRoomCompleteReceivedBody
import cn.galsalor.protocol.liveroom.RetransmitData
import cn.galsalor.protocol.liveroom.RetransmitReceived
import cn.galsalor.protocol.liveroom.RoomAllMediaServerInfoReceived
import cn.galsalor.protocol.liveroom.RoomCustomMessage
import cn.galsalor.protocol.liveroom.RoomCustomMessageReceived
import cn.galsalor.protocol.liveroom.RoomEmotionMessage
import cn.galsalor.protocol.liveroom.RoomEmotionMessageReceived
import cn.galsalor.protocol.liveroom.RoomFlagsChangeNotify
import cn.galsalor.protocol.liveroom.RoomMediaServerInfoReceived
import cn.galsalor.protocol.liveroom.RoomMessageReceiveAck
import cn.galsalor.protocol.liveroom.RoomMessageReceiveAckNotify
import cn.galsalor.protocol.liveroom.RoomStateChangedNotify
import cn.galsalor.protocol.liveroom.RoomTextMessage
import cn.galsalor.protocol.liveroom.RoomTextMessageReceived
import cn.galsalor.protocol.liveroom.SetNotReceivingCommandReceived
import cn.galsalor.protocol.liveroom.SetPacketForwardingTableStrategyNotify
import cn.galsalor.protocol.liveroom.UpdateAutoSettingFlagNotify
import cn.galsalor.protocol.liveroom.UpdateMemberAliasNotify
import cn.galsalor.protocol.liveroom.UpdateMemberEquipmentsNotify
import cn.galsalor.protocol.liveroom.UpdateMemberEquipmentsReceived
import cn.galsalor.protocol.liveroom.UpdateMemberNicknameNotify
import cn.galsalor.protocol.liveroom.UpdateMemberSettingsReceived
import cn.galsalor.protocol.liveroom.UpdatePrivateCourseWareNotify
import cn.galsalor.protocol.liveroom.UpdatePublicCourseWareNotify
import cn.galsalor.protocol.liveroom.UpdateRoomDefaultSettingsNotify
import cn.galsalor.protocol.liveroom.UpdateRoomMaxNumNotify
import cn.galsalor.protocol.liveroom.UpdateRoomMemberSettingsNotify
import cn.galsalor.protocol.liveroom.UserSwitchGroupNotifyReceived
import cn.galsalor.protocol.school.CourseBuyOrSignOutNotify
import cn.galsalor.protocol.school.ModifyClassStatusNotify
import cn.galsalor.storage.database.dao.LiveRoomDao
import cn.galsalor.utils.callback2Listeners
import kotlinx.coroutines.launch

/**
 * Routes incoming bridge packets by the header's command number. Commands with no branch are
 * dropped, and each branch casts the body with "as", so a body of another type throws
 * ClassCastException.
 */
class LiveRoomController : BaseController(), BridgeObserver {

    /**
     * 音视频数据重传回调接口
     */
    interface OnMediaRetransmit {
        fun onShareVideoRetransmit(sourceId: Long, data: RetransmitData)
        fun onShareAudioRetransmit(sourceId: Long, data: RetransmitData)
        fun onLiveVideoRetransmit(sourceId: Long, data: RetransmitData)
        fun onLiveAudioRetransmit(sourceId: Long, data: RetransmitData)
        fun onLiveVideoSecondRetransmit(sourceId: Long, data: RetransmitData)
        fun onLiveAudioSecondRetransmit(sourceId: Long, data: RetransmitData)
    }

    /**
     * 聊天消息接收回调
     */
    interface OnChatReceiver {
        fun onTextMessage(sourceId: Long, body: RoomTextMessage)
        fun onEmotionMessage(sourceId: Long, body: RoomEmotionMessage)
        fun onCustomMessage(sourceId: Long, body: RoomCustomMessage)
        fun onMessageAck(sourceId: Long, acks: List<RoomMessageReceiveAck>)
    }

    /**
     * 蚂蚁搬家相关消息接收回调
     */
    interface OnMoleReceiver {
        fun onMoleFootPath(sourceId: Long, footpath: MoleFootPath)
        fun onMolePalette(sourceId: Long, palette: MolePalette)
        fun onGlobalMoleFootpathNotify(notify: GlobalMoleFootpathReceived)
        fun onGlobalMolePaletteReceived(notify: GlobalMolePaletteReceived)
        fun onAntMove(sourceId: Long, body: AntMoveReceivedBody)
        fun onMolePaletteAwards(awards: List<Awards>)
    }


    /**
     * Laser pen callbacks. Live strokes and retransmitted strokes arrive under two separate
     * commands.
     */
    interface OnLaserPenReceiver {
        fun onLaserPen(sourceId: Long, data: LaserPenData)
        fun onLaserPenRetransmit(sourceId: Long, data: RetransmitData)
    }

    /**
     * 多屏互动相关消息接收回调接口
     */
    interface OnMultiShareReceiver {
        fun onMultiShareDataTrans(sourceId: Long, data: MultiScreenTransData)
        fun onMultiShareDataAck(sourceId: Long, data: MultiScreenControlData)
        fun onMultiShareControlSignal(sourceId: Long, data: MultiScreenControlSignal)
        fun onMultiShareDescTrans(sourceId: Long, data: MultiScreenDescData)
    }

    private var liveRoomStateListener: OnLiveRoomStateListener? = null
    /**
     * courseId, sid and cid name the current room. They filter room-wide notifications and key the
     * member rows written through liveRoomDao.
     */
    private var courseId = 0L
    private var moleReceiver: OnMoleReceiver? = null
    private var chatReceiver: OnChatReceiver? = null
    private var mediaRetransmit: OnMediaRetransmit? = null
    private var laserPenReceiver: OnLaserPenReceiver? = null
    private var multiShareReceiver: OnMultiShareReceiver? = null
    private var sid = 0L
    private var cid = 0L
    /**
     * Used as the denominator of the enter-room progress percentage. groupCount is the numerator.
     */
    private var mediaState = 0
    /**
     * Counts the items received so far in the interaction batches. Every interaction branch adds
     * to it before reporting progress.
     */
    private var groupCount = 0

    private val liveRoomDao = dao<LiveRoomDao>()

    /**
     * 媒体数据接收回调列表
     */
    private var mediaReceivers: MutableList<OnMediaReceiver>? = null

    /**
     * The single multiShareReceiver is called synchronously on the reading thread. Each listener
     * in this list is called in its own launched coroutine, so the order between them is not
     * fixed.
     */
    private val multiShareReceivers: MutableList<OnMultiShareReceiver>? = mutableListOf()

    override fun onChannelRead(tag: Medusa.ChannelTag, packet: MedusaPacket) {
        when (packet.header().command().toInt()) {
            67503136 -> {
                val receivedBody = packet.body() as UpdateMemberSettingsReceived
                // 个人设置变化通知
                onUpdateMemberSettings(receivedBody)
            }
            67503152 -> handleMemberSettings(
                packet.header().sourceId(),
                packet.body() as UpdateRoomMemberSettingsNotify
            )
            67503153 -> handleMultiMemberSettings(
                packet.header().sourceId(),
                packet.body() as MultiUpdateRoomMemberSettingsNotify
            )
            67503121 -> handleDefaultMemberSettings(
                packet.header().sourceId(),
                packet.body() as UpdateRoomDefaultSettingsNotify
            )
            // There are two enter-room completion commands. 67502245 goes to
            // onNewEnterRoomComplete, and 67502242 goes to handleEnterRoomComplete.
            67502245 -> {
                // 新版进入房间通知
                val newEnterRoomCompleteReceivedBody =
                    packet.body() as NewEnterRoomCompleteReceivedBody
                onNewEnterRoomComplete(newEnterRoomCompleteReceivedBody);
            }
            67502240 -> {
                // 进入房间通知
                val enterRoomReceived = packet.body() as EnterRoomReceived
                onEnterRoomReceived(enterRoomReceived)
            }
            67436581 -> {
                // 禁言,禁发消息通知
                val setNotReceivingCommandReceived = packet.body() as SetNotReceivingCommandReceived
                onSetNotReceivingCommand(setNotReceivingCommandReceived)
            }

            67502259 -> {
                val updateMemberAliasNotify = packet.body() as UpdateMemberAliasNotify
                onMemberAliasInfo(updateMemberAliasNotify.aliasInfo)
            }
            67437728 -> {
                // The single receiver runs first, before any coroutine for the listeners below is
                // started.
                multiShareReceiver?.onMultiShareDataTrans(packet.header().sourceId(), (packet.body() as MultiScreenDataTransReceived).data)
                multiShareReceivers?.forEach {
                    launch {
                        val ms = packet.body() as MultiScreenDataTransReceived
                        it.onMultiShareDataTrans(packet.header().sourceId(), ms.data)
                    }
                }
            }
            67437729 -> {
                multiShareReceiver?.onMultiShareDataAck(packet.header().sourceId(), (packet.body() as MultiScreenDataAckNotify).data)
                multiShareReceivers?.forEach {
                    launch {
                        val ms = packet.body() as MultiScreenDataAckNotify
                        it.onMultiShareDataAck(packet.header().sourceId(), ms.data)
                    }
                }
            }
            67437731 -> {
                multiShareReceiver?.onMultiShareControlSignal(packet.header().sourceId(), (packet.body() as MultiScreenControlSignalReceived).signal)
                multiShareReceivers?.forEach {
                    launch {
                        val ms = packet.body() as MultiScreenControlSignalReceived
                        it.onMultiShareControlSignal(packet.header().sourceId(), ms.signal)
                    }
                }
            }
            67437732 -> {
                multiShareReceiver?.onMultiShareDescTrans(packet.header().sourceId(), (packet.body() as MultiScreenDescNotify).data)
                multiShareReceivers?.forEach {
                    launch {
                        val ms = packet.body() as MultiScreenDescNotify
                        it.onMultiShareDescTrans(packet.header().sourceId(), ms.data)
                    }
                }
            }
            // The six retransmit commands each map to one OnMediaRetransmit method. Live audio and
            // video each have a second channel, on commands 67437638 and 67437639.
            67437635 -> {
                mediaRetransmit?.onShareVideoRetransmit(packet.header().sourceId(), (packet.body() as RetransmitReceived).data)
            }
            67437634 -> {
                mediaRetransmit?.onShareAudioRetransmit(packet.header().sourceId(), (packet.body() as RetransmitReceived).data)
            }
            67437633 -> {
                mediaRetransmit?.onLiveVideoRetransmit(packet.header().sourceId(), (packet.body() as RetransmitReceived).data)
            }
            67437632 -> {
                mediaRetransmit?.onLiveAudioRetransmit(packet.header().sourceId(), (packet.body() as RetransmitReceived).data)
            }
            67437639 -> {
                mediaRetransmit?.onLiveVideoSecondRetransmit(packet.header().sourceId(), (packet.body() as RetransmitReceived).data)
            }
            67437638 -> {
                mediaRetransmit?.onLiveAudioSecondRetransmit(packet.header().sourceId(), (packet.body() as RetransmitReceived).data)
            }
            //课件相关消息
            67502292 -> liveRoomStateListener?.onPublicCourseWareNotify(
                packet.body() as UpdatePublicCourseWareNotify
            )
            67502293 -> liveRoomStateListener?.onPrivateCourseWareNotify(
                packet.body() as UpdatePrivateCourseWareNotify
            )
            //设置最大连麦人数通知
            67502291 -> liveRoomStateListener?.onSettingsFlagMaxNumNotify(
                packet.body() as UpdateRoomMaxNumNotify
            )
            //一键恢复教室通知
            67502210 -> {
                val notify = packet.body() as DoubleTResetNotify
                // Only a reset aimed at this exact room acts. All three of sid, courseId and cid
                // must match, and others are ignored.
                if (notify.sid == this.sid && notify.courseId == this.courseId && notify.cid == this.cid) {
                    liveRoomStateListener?.onResetClassroomNotify()
                }
            }
            //设置自动连麦相关标志通知
            67502290 -> liveRoomStateListener?.onAutoCatchSettingsNotify(
                packet.body() as UpdateAutoSettingFlagNotify
            )
            //设置成员信息通知，用于同步一些用户信息
            67502256 -> {
                val memberInfo = packet.body() as UpdateMemberEquipmentsReceived
                onUpdateMemberEquipments(memberInfo)
                // Command 67502256 feeds both the settings update and the equipment handler.
                // Command 67502257 only feeds the equipment handler.
                onMemberEquipment((packet.body() as UpdateMemberEquipmentsReceived).equipment)
            }
//            设备信息
            67502257 -> {
                onMemberEquipment((packet.body() as UpdateMemberEquipmentsNotify).equipment)
            }
            //设置昵称通知
            67502274 -> onMemberLiteInfo(
                (packet.body() as UpdateMemberNicknameNotify).info
            )
            //数据采集
            67502272 -> liveRoomStateListener?.onCollectDataNotify(packet.body() as CollectDataNotify)
            //下发当前的时间
            67502294 -> dispatchRoomTimeChange(packet.body() as ClassRoomTimeChangeNotify)
            //设置房间参数和标识通知
            67502278 -> onRoomFlagsChangeNotify2(packet.body() as RoomFlagsChangeNotify)
            //修改房间状态通知
            67502289 -> liveRoomStateListener?.onClassroomStatusNotify(
                packet.body() as RoomStateChangedNotify
            )
            //修改课程状态
            67502288 -> liveRoomStateListener?.onClassStateNotify(
                packet.body() as ModifyClassStatusNotify
            )
            //分组变化
            67502369 -> handleGroupChange(packet.body() as GroupChangeNotify)
            //切换分组
            67502370 -> handleUserSwitchGroupNotify(packet.body() as UserSwitchGroupNotifyReceived)
            //连接异常通知
            67436578 -> handleConnectException(packet.body() as ConnectExceptionNotify, tag)
            //课程购买或退课通知
            67371154 -> {
                val courseBuy = packet.body() as CourseBuyOrSignOutNotify
                // Only operation 1 with a matching sid and courseId raises the unsubscribe
                // callback. cid is not compared here.
                if (courseBuy.sid == sid && courseBuy.courseId == courseId && courseBuy.operation == 1.toByte()) {
                    liveRoomStateListener?.onUnsubscribeLessonNotify()
                }
            }
            67436576 -> handleConnectMediaServer(packet.body() as ConnectMediaServerReceived)
            67436580 -> onMediaServerNameReceived(packet.body() as MediaServerNameReceived)
            67436579 -> onMediaNetAddressReceived(packet.body() as MediaNetAddressReceived)
            67437808 -> handleConnectInspect(packet.body() as ConnectInspectReceived)
            67502224 -> onRoomMediaServerInfoReceived(
                packet.body() as RoomMediaServerInfoReceived
            )
            67502994 -> onRoomAllMediaServerInfoReceived(
                packet.body() as RoomAllMediaServerInfoReceived
            )

            67502371 ->
                onSetPacketForwardingTableStrategy(packet.body() as SetPacketForwardingTableStrategyNotify)
            //互动相关消息处理
            67503184 -> {
                // Every item in the palette adds one to groupCount before progress is reported.
                // The palette itself is then passed on.
                val receivedMessage = packet.body() as MolePaletteReceived
                groupCount += receivedMessage.mole.palettes.size
                // Progress is groupCount / mediaState as a float, times 100, truncated. For
                // example, 3 / 12 gives 25. With mediaState at 0, the float division gives
                // Infinity, and toInt() turns that into Int.MAX_VALUE. It gives NaN when
                // groupCount is also 0, and NaN.toInt() is 0.
                liveRoomStateListener?.onEnterLiveRoomComplete((groupCount.toFloat() / mediaState * 100).toInt())
                handleMolePalette(packet.header().sourceId(), receivedMessage.mole)
            }
            67503185 -> {
                val receivedMessage = packet.body() as MoleFootPathReceived
                groupCount += receivedMessage.moleFootPath.footpaths.size
                liveRoomStateListener?.onEnterLiveRoomComplete((groupCount.toFloat() / mediaState * 100).toInt())
                moleReceiver?.onMoleFootPath(packet.header().sourceId(), receivedMessage.moleFootPath)
            }
            67503186 -> {
                val receivedMessage = packet.body() as GlobalMolePaletteReceived
                // An empty or null palette list still counts as one item, so a group with nothing
                // to send still advances progress.
                if (receivedMessage.palttes.isNullOrEmpty()) ++groupCount else groupCount += receivedMessage.palttes.size
                val awards = mutableListOf<Awards>()
                receivedMessage.palttes.forEach {
                    // Only palettes whose color starts with "award" and that carry data are
                    // decoded as awards. Any other palette only contributes to the count.
                    if (it.color.startsWith("award") && it.data.isNotEmpty()) {
                        val award = Awards.fromBuffer(it.data)
                        // The stored awardNum is compared before the store write below sets it to
                        // award.times. Comparing after that write would make the two always equal.
                        // More times than stored sets add to 1, and fewer sets it to -1. When the
                        // member is not found, add and member stay untouched, but the award is
                        // still reported and stored.
                        getRoomMember(it.ownerUId)?.let { me ->
                            if (award.times > me.awardNum) award.add = 1
                            else if (award.times < me.awardNum) award.add = -1
                            award.member = me
                        }
                        awards.add(award)
                        // The row is updated even when getRoomMember found no member.
                        liveRoomDao.updateRoomMember(
                            sid, courseId, cid, it.ownerUId
                        ) { member ->
                            member.awardNum = award.times
                        }
                    }
                }
                when {
                    // Awards are reported only when at least one was decoded. They go out before
                    // the progress update and the full palette callback.
                    awards.isNotEmpty() -> moleReceiver?.onMolePaletteAwards(awards)
                }
                liveRoomStateListener?.onEnterLiveRoomComplete((groupCount.toFloat() / mediaState * 100).toInt())
                moleReceiver?.onGlobalMolePaletteReceived(receivedMessage)
            }
            67503187 -> {
                val receivedMessage = packet.body() as GlobalMoleFootpathReceived
                // An empty or null footpath list counts as one item, the same rule as the global
                // palettes.
                if (receivedMessage.foots.isNullOrEmpty()) ++groupCount else groupCount += receivedMessage.foots.size
                liveRoomStateListener?.onEnterLiveRoomComplete((groupCount.toFloat() / mediaState * 100).toInt())
                moleReceiver?.onGlobalMoleFootpathNotify(receivedMessage)
            }
            67503200 -> {
                val receivedMessage = packet.body() as AntMoveReceivedBody
                // Each ant move action counts as one item, with no minimum. An empty action list
                // leaves groupCount unchanged but still reports progress.
                groupCount += receivedMessage.actions.size
                liveRoomStateListener?.onEnterLiveRoomComplete((groupCount.toFloat() / mediaState * 100).toInt())
                moleReceiver?.onAntMove(packet.header().sourceId(), receivedMessage)
            }
            67503392 -> {
                // 获取大组透传消息
                val message = packet.body() as GroupTransparentCustomMessageReceived
                onGroupTransparentMessageReceived(message);
            }
            67502242 -> {
                // 进入房间完成通知
                val enterRoomCompleteReceivedBody =
                    packet.body() as EnterRoomCompleteReceivedBody
                handleEnterRoomComplete(enterRoomCompleteReceivedBody)
            }
            67502241 -> {
                // 成员进入房间通知
                val enterRoomNotify = packet.body() as EnterRoomNotify
                handleMemberEnter(enterRoomNotify)
            }
            67502244 -> {
                // 成员退出房间通知
                val exitRoomNotify = packet.body() as ExitRoomNotify
                onExitRoomNotify(exitRoomNotify)
            }
            // This cluster member notification comes from a command range outside the live-room
            // commands, but is handled here too.
            50724868 -> {
                onClusterNotify(packet.body() as ClusterMultiMemberInfoReceived)
            }
            67503218 -> {
                chatReceiver?.onCustomMessage(packet.header().sourceId(), (packet.body() as RoomCustomMessageReceived).msg)
            }
            67503216 -> {
                chatReceiver?.onTextMessage(packet.header().sourceId(), (packet.body() as RoomTextMessageReceived).msg)
            }
            67503217 -> {
                chatReceiver?.onEmotionMessage(packet.header().sourceId(), (packet.body() as RoomEmotionMessageReceived).msg)
            }
            // These six commands all carry media data and go to every registered media receiver.
            67439664,
            67439665,
            67439666,
            67439667,
            67439670,
            67439671 -> {
                mediaReceivers.callback2Listeners {
                    // The body is cast with "as?", so a body that is not MediaData is skipped for
                    // this listener. The label return leaves only the current lambda call.
                    val data = packet.body() as? MediaData ?: return@callback2Listeners
                    it.onMediaData(data.id, data)
                }
            }
            // Message acknowledgements use command 17 and go only to the chat receiver.
            17 -> {
                // 消息确认
                chatReceiver?.onMessageAck(
                    packet.header().sourceId(),
                    (packet.body() as RoomMessageReceiveAckNotify).acks
                )
            }
            67439669 ->  laserPenReceiver?.onLaserPen(packet.header().sourceId(), (packet.body() as LaserPenReceived).data)
            // The laser pen retransmit shares the RetransmitReceived body with the media
            // retransmit commands, but goes to the laser pen receiver.
            67437637 -> laserPenReceiver?.onLaserPenRetransmit(packet.header().sourceId(), (packet.body() as RetransmitReceived).data)
        }
    }

}
