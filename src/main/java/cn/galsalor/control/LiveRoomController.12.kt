package cn.galsalor.control

import android.text.TextUtils
import cn.galsalor.entity.CallbackResult
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.protocol.liveroom.AntMoveReceivedBody
import cn.galsalor.protocol.liveroom.Awards
import cn.galsalor.protocol.liveroom.ClassRoomTimeChangeNotify
import cn.galsalor.protocol.liveroom.CollectDataNotify
import cn.galsalor.protocol.liveroom.EnterRoomNotify
import cn.galsalor.protocol.liveroom.ExitRoomNotify
import cn.galsalor.protocol.liveroom.GlobalMoleFootpathReceived
import cn.galsalor.protocol.liveroom.GlobalMolePalette
import cn.galsalor.protocol.liveroom.GlobalMolePaletteReceived
import cn.galsalor.protocol.liveroom.LaserPenData
import cn.galsalor.protocol.liveroom.LiveAudioData
import cn.galsalor.protocol.liveroom.LiveVideoData
import cn.galsalor.protocol.liveroom.MemberEquipment
import cn.galsalor.protocol.liveroom.MemberSettingsType
import cn.galsalor.protocol.liveroom.MoleFootPath
import cn.galsalor.protocol.liveroom.MolePalette
import cn.galsalor.protocol.liveroom.MultiScreenControlData
import cn.galsalor.protocol.liveroom.MultiScreenControlSignal
import cn.galsalor.protocol.liveroom.MultiScreenDescData
import cn.galsalor.protocol.liveroom.MultiScreenTransData
import cn.galsalor.protocol.liveroom.MultiUpdateRoomMemberSettingsNotify
import cn.galsalor.protocol.liveroom.OperationType
import cn.galsalor.protocol.liveroom.Palette
import cn.galsalor.protocol.liveroom.RetransmitData
import cn.galsalor.protocol.liveroom.RoomBasicInfo
import cn.galsalor.protocol.liveroom.RoomCustomMessage
import cn.galsalor.protocol.liveroom.RoomEmotionMessage
import cn.galsalor.protocol.liveroom.RoomFlagsChangeNotify
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.protocol.liveroom.RoomMessageReceiveAck
import cn.galsalor.protocol.liveroom.RoomRestoreInfo
import cn.galsalor.protocol.liveroom.RoomStateChangedNotify
import cn.galsalor.protocol.liveroom.RoomTextMessage
import cn.galsalor.protocol.liveroom.RoomVerifyReceived
import cn.galsalor.protocol.liveroom.UpdateAutoSettingFlagNotify
import cn.galsalor.protocol.liveroom.UpdatePrivateCourseWareNotify
import cn.galsalor.protocol.liveroom.UpdatePublicCourseWareNotify
import cn.galsalor.protocol.liveroom.UpdateRoomDefaultSettingsNotify
import cn.galsalor.protocol.liveroom.UpdateRoomMaxNumNotify
import cn.galsalor.protocol.liveroom.UpdateRoomMemberSettingsNotify
import cn.galsalor.protocol.liveroom.UserSwitchGroupNotifyReceived
import cn.galsalor.protocol.school.ModifyClassStatusNotify
import cn.galsalor.storage.database.dao.LiveRoomDao
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.NetQualityCounter
import java.nio.ByteBuffer
import java.util.Timer
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class LiveRoomController :BaseController(), BridgeObserver{

    /**
     * 上次上传网络状态的时间
     */
    private var lastActiveTime = 0L

    private var courseId = 0L

    private var oid = 0L

    private var cid = 0L

    @Volatile
    private var timer: Timer? = null

    private var serverName = ""

    private val liveRoomDao = LiveRoomDao()

    private var flag = false

    /**
     * 网络质量信息统计
     */
    private val netQualityCounter = NetQualityCounter(liveRoomBridge)



    suspend fun uploadNetworkInfo(uid:Long,network: String, cid: Long, mediaServer: String): CallbackResult<String> =
        RemoteRepositoryManager.networkRepository().uploadNetworkInfo(uid,network, cid, mediaServer)

    fun uploadNetworkInfo(uid:Long,network: String, cid: Long, mediaServer: String,callback: (CallbackResult<String>) -> Unit){
        RemoteRepositoryManager.networkRepository().uploadNetworkInfo(uid,network, cid, mediaServer,callback)
    }

    /**
     * 检测网络，适时上传状态
     */
    fun updateNetReport(){
        // Without a media server name there is nothing to report against, so no upload happens and
        // the 5-minute window does not start.
        if(TextUtils.isEmpty(serverName))return
        // Reports are sent at most once every 5 minutes (300000 ms). A lastActiveTime of 0 means
        // nothing has been sent yet, so the first call uploads at once.
        if(lastActiveTime==0L|| (System.currentTimeMillis() - lastActiveTime >= 300000L)){
            val address=controllerManager().mBasicController.pubClientAdress
            val report = netQualityCounter.buildReport(address)
            logInfo("[网络质量] -> Network Quality : $report , serverName:$serverName clientAddress:${address}")
            uploadNetworkInfo(AccountUtils.getCurrentLoginId(), report, cid, serverName) {
                if(it.isSuccess){
                    logInfo("[网络质量] <- 上传网络状态信息 ${it.result} ${it.msg}")
                }else{
                    logInfo("[网络质量] <- 网上状况上传失败： ${it.msg}")
                }
            }
            // The timestamp is set when the request is sent, not when it succeeds. A failed upload
            // therefore waits a full 5 minutes before the next try.
            lastActiveTime=System.currentTimeMillis()
            // The counter is cleared right after the report is built, so each report covers only
            // the samples taken since the previous one.
            netQualityCounter.reset()
        }
    }

    fun updateRoomMemberAuthorized(member: RoomMemberEntity, callback: (Boolean)->Unit) {
        // Each update method toggles the member's current state: the target is the inverse of the
        // stored flag. SETTING applies it and CANCEL removes it. The callback gets true when a
        // non-null reply arrives.
        val authorized=!member.isAuthBoard
        modifyMemberSettings(member.memberUid, MemberSettingsType.AUTHBOARD.value, if(authorized) OperationType.SETTING else OperationType.CANCEL
            ,{ callback(it != null) }
        )
    }

    fun updateRoomMemberOnStage(member: RoomMemberEntity, callback: (Boolean) -> Unit) {
        val isOnstage=!member.isOnStage
        logInfo("设置用户上下台：uid:${member.memberUid} isMute:${isOnstage} op：${AccountUtils.getCurrentLoginId()}")

        //下台时，同时取消白板授权
        if(!isOnstage&&member.isAuthBoard
            &&member.identity.toByte()!=RoomIdentity.ASSISTANT.value){
            modifyMemberSettings(member.memberUid,MemberSettingsType.AUTHBOARD.value,OperationType.CANCEL, {})
        }

        modifyMemberSettings(member.memberUid, MemberSettingsType.ONSTAGE.value, if(isOnstage) OperationType.SETTING else OperationType.CANCEL
            , { callback(it != null) }
        )
    }

    fun updateRoomMemberChatBanned(member: RoomMemberEntity, callback: (Boolean) -> Unit) {
        val banned=!member.isBanned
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
        // Here `banned` is the new mute state, so true mutes the microphone.
        val banned=!member.isMute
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
        liveRoomDao.updateRoomMember(oid, courseId, cid, AccountUtils.getCurrentLoginId()) { it.isHandsUp = isHandsUp }
        // The local hands-up flag is stored first. The state is then broadcast under the key
        // "hands up" plus the user's uid, as a single byte: 1 for raised, 0 for lowered.
        sendPalette(listOf( if(isHandsUp) Palette("hands up${AccountUtils.getCurrentLoginId()}",AccountUtils.getCurrentLoginId(),1,byteArrayOf(1)) else Palette("hands up${AccountUtils.getCurrentLoginId()}",AccountUtils.getCurrentLoginId(),1,byteArrayOf(0))),0)
    }

    fun updateRoomMemberAwardNum(schoolId: Long, courseId: Long, classId: Long, memberUId: Long, awards: Int){
        liveRoomDao.updateRoomMember(schoolId, courseId, classId, memberUId) { it.awardNum = awards }
    }

    fun updateRoomMemberAwardNum(member: RoomMemberEntity,callback: (Boolean) -> Unit){
        val awardNum=member.awardNum+1
        // The new award count is sent as a 4-byte big-endian int. For example, a current awardNum
        // of 3 becomes 4 and is sent as bytes 00 00 00 04. The same payload goes to the room
        // palette and the global mole palette.
        sendPalette(listOf(Palette("award${member.memberUid}",0,0, ByteBuffer.allocate(4).putInt(awardNum).array())),1)
        sendGlobalPalette(listOf(GlobalMolePalette(member.memberUid,"award.0",0,4, ByteBuffer.allocate(4).putInt(awardNum).array())),1)
        // The callback reports true as soon as both palettes are queued, without waiting for any
        // reply. The local award count is not changed here; the overload that takes explicit ids
        // updates it.
        callback(true)
    }

    /**
     * Uses the stored oid, courseId and cid. The overload at the award update takes them
     * explicitly.
     */
    fun updateRoomMemberStageTime(memberUId: Long, stageTime: Int){
        liveRoomDao.updateRoomMember(oid, courseId, cid, memberUId) { it.stageTime = stageTime }
    }



    fun uploadAutoCheck(infoSource:Int, cid: Long, camera: Int, videoDeviceName: String, microphone: Int, audioDeviceName: String, headPhone: Int, audioOutputName: String){
        // Device check results are uploaded only while a user is logged in, meaning the login id
        // is positive.
        if(AccountUtils.getCurrentLoginId()>0){
            launch {
                uploadAutoCheckBlock(infoSource, cid, camera,videoDeviceName, microphone,audioDeviceName,headPhone,audioOutputName)
            }
        }
    }

    /**
     * The room is taken from the stored oid and cid, not from any argument.
     */
    suspend fun uploadMonitorPic(data: ByteArray, picType: Int, picGroup: Int, isTeacher: Boolean): CallbackResult <String> =RemoteRepositoryManager.liveRoomRepository().uploadMonitorPic(oid,cid,AccountUtils.getCurrentLoginId(),data,picType, picGroup, isTeacher)


    fun uploadMonitorPic(data: ByteArray, picType: Int, picGroup: Int, isTeacher: Boolean,callback: (CallbackResult <String>) -> Unit)=RemoteRepositoryManager.liveRoomRepository().uploadMonitorPic(oid,cid,AccountUtils.getCurrentLoginId(),data,picType, picGroup, isTeacher,callback)




    /**
     * Resumes with null when verification times out.
     */
    suspend fun verifyLiveRoom(courseId: Long,
                               sid: Long,
                               cid: Long): RoomVerifyReceived? =suspendCancellableCoroutine { continuation ->
        verifyLiveRoom(courseId, sid, cid,{ continuation.resume(it) })
    }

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
            // Replies of any other type are ignored. A reply that arrives after the timeout has
            // fired is dropped, and the timeout is cancelled before answering, so the caller is
            // not answered by both paths.
            if(it is RoomVerifyReceived && timeout.isActive){
                logInfo("<= 校验教室 ${it.resultCode}")
                timeout.cancel()
                callback(it)
            }
        }
    }

    /**
     * Callbacks for room entry and restore, and for the room, member and settings notifications
     * delivered while in the room.
     */
    interface OnLiveRoomStateListener {

        fun onEnterLiveRoom(roomInfo: RoomBasicInfo)

        fun onLiveRoomRestore(restoreInfo: RoomRestoreInfo)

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

        fun onGroupTeacherMediaReceiver(sourceUid: Long, onStage: Boolean)

        fun onSettingsFlagMaxNumNotify(notify: UpdateRoomMaxNumNotify)

        fun onRoomFlagsChangeNotify(roomFlagsChangeNotify: RoomFlagsChangeNotify)

        fun onRoomMemberChanged()

        fun onMemberEnterNotify(notify: EnterRoomNotify)

        fun onMemberExitNotify(notify: ExitRoomNotify)

        fun onMemberEquipmentsNotify(equipment: MemberEquipment)

        fun onGroupPhotoNotify(data: ByteArray)

        fun onUpdateCqtDelayAndSignal(delay: Int, signalLevel: Int)
    }

    /**
     * Callbacks for palette, footpath and award data exchanged in the room.
     */
    interface OnMoleReceiver {

        fun onMolePalette(sourceId: Long, palette: MolePalette)

        fun onAntMove(sourceId: Long, body: AntMoveReceivedBody)

        fun onMolePaletteAwards(awards: List<Awards>)

        fun onMoleFootPath(sourceId: Long, footpath: MoleFootPath)

        fun onGlobalMolePaletteReceived(notify: GlobalMolePaletteReceived)

        fun onGlobalMoleFootpathNotify(notify: GlobalMoleFootpathReceived)
    }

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

    /**
     * Callbacks for incoming live and share media frames; audio callbacks also carry a sequence
     * number.
     */
    interface OnMediaReceiver {

        fun onLiveVideo(sourceId: Long, data: LiveVideoData)

        fun onLiveVideoSecond(sourceId: Long, data: LiveVideoData)

        fun onLiveAudio(sourceId: Long, seq: Int, data: LiveAudioData)

        fun onLiveAudioSecond(sourceId: Long, seq: Int, data: LiveAudioData)

        fun onShareVideo(sourceId: Long, data: LiveVideoData)

        fun onShareAudio(sourceId: Long, seq: Int, data: LiveAudioData)
    }

    /**
     * Callbacks for retransmitted media packets, one per stream kind in the media receiver.
     */
    interface OnMediaRetransmit {

        fun onLiveVideoRetransmit(sourceId: Long, data: RetransmitData)

        fun onLiveVideoSecondRetransmit(sourceId: Long, data: RetransmitData)

        fun onLiveAudioRetransmit(sourceId: Long, data: RetransmitData)

        fun onLiveAudioSecondRetransmit(sourceId: Long, data: RetransmitData)

        fun onShareVideoRetransmit(sourceId: Long, data: RetransmitData)

        fun onShareAudioRetransmit(sourceId: Long, data: RetransmitData)
    }

    interface OnLaserPenReceiver {

        fun onLaserPen(sourceId: Long, data: LaserPenData)

        fun onLaserPenRetransmit(sourceId: Long, data: RetransmitData)
    }

    interface OnMultiShareReceiver {

        fun onMultiShareDataTrans(sourceId: Long, data: MultiScreenTransData)

        fun onMultiShareControlSignal(sourceId: Long, data: MultiScreenControlSignal)

        fun onMultiShareDataAck(sourceId: Long, data: MultiScreenControlData)

        fun onMultiShareDescTrans(sourceId: Long, data: MultiScreenDescData)

    }

}
