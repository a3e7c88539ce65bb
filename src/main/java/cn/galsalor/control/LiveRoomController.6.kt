package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.LaunchMode
import cn.galsalor.entity.QuestionInfo
import cn.galsalor.entity.SkinAwardAnimationConfig
import cn.galsalor.entity.SkinLiteInfo
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.protocol.liveroom.MultiScreenControlData
import cn.galsalor.protocol.liveroom.MultiScreenControlSignal
import cn.galsalor.protocol.liveroom.MultiScreenDescData
import cn.galsalor.protocol.liveroom.MultiScreenTransData
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.protocol.liveroom.SimpleGroupItem
import cn.galsalor.protocol.school.ClassInfoReceivedBody
import cn.galsalor.protocol.school.ClassUpdateRequest
import cn.galsalor.protocol.school.IdTripleRequest
import cn.galsalor.protocol.school.ResultCodeResponse
import cn.galsalor.storage.database.dao.LiveRoomDao
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.storage.preference.AccountPreference
import cn.galsalor.utils.AccountUtils
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import java.util.ArrayList
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class LiveRoomController : BaseController(),
    BridgeObserver {
    /**
     * 课堂转发数据接收接口
     */
    interface OnMultiShareReceiver {
        fun onMultiShareDescTrans(sourceId: Long, data: MultiScreenDescData)
        fun onMultiShareDataTrans(sourceId: Long, data: MultiScreenTransData)
        fun onMultiShareDataAck(sourceId: Long, data: MultiScreenControlData)
        fun onMultiShareControlSignal(sourceId: Long, data: MultiScreenControlSignal)
    }


    private var mediaRetransmit: OnMediaRetransmit? = null
    private var laserPenReceiver: OnLaserPenReceiver? = null


    @Volatile
    private var released = false

    @Volatile
    private var active = false

    private var courseId: Long = 0L

    private var sid: Long = 0L

    private var cid: Long = 0L

    private var groupId = 0

    private var groupCount: Int = 0

    @Volatile
    private var timer: Timer? = null

    private val liveRoomDao: LiveRoomDao = factory.liveRoomDao

    private var autoReconnect: Boolean = false

    private val groupItems = ConcurrentHashMap<Int, SimpleGroupItem>()

    private val multiShareReceivers: MutableList<OnMultiShareReceiver>? = ArrayList()

    /**
     * 获取分组信息
     */
    fun getGroups(): ConcurrentHashMap<Int, SimpleGroupItem> {
        // Returns the live concurrent map itself, so callers see later changes and their own edits
        // affect this controller.
        return groupItems
    }

    fun getGroupId(): Int {
        return groupId
    }

    fun getAwardRoomMembers(): List<RoomMemberEntity> {
        // The query uses the sid, courseId and cid stored by enterLiveRoom; before entry they are
        // all 0.
        return liveRoomDao.getAwardRoomMembers(sid, courseId, cid, groupId)
    }

    fun getAssistant(currentGroup: Int): RoomMemberEntity? {
        return liveRoomDao.getAssistant(sid, courseId, cid, currentGroup)
    }

    fun getDefaultAwardConfig(): SkinAwardAnimationConfig? {
        // Returns null when no default award config has been stored for the current account.
        return AccountPreference.getCurrentAccountMmkv().getString("award-default-config", null)
            ?.let { Gson().fromJson<SkinAwardAnimationConfig>(it) }
    }

    fun clearRoomMemberInfo() {
        liveRoomDao.clearRoomMembers()
    }


    suspend fun getCosTempToken(uid: Long): CallbackResult<String> {
        return RemoteRepositoryManager.liveRoomRepository.getCosTempToken(uid)
    }

    fun getCosTempToken(uid: Long, callback: (CallbackResult<String>) -> Unit) {
        RemoteRepositoryManager.liveRoomRepository.getCosTempToken(uid, callback)
    }

    suspend fun getFunctionDescription(functionName: String): CallbackResult<String> {
        return RemoteRepositoryManager.liveRoomRepository.getFunctionDescription(functionName)
    }

    fun getFunctionDescription(functionName: String, callback: (CallbackResult<String>) -> Unit) {
        RemoteRepositoryManager.liveRoomRepository.getFunctionDescription(functionName, callback)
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
        val members = getRoomMembers()
        val onStageClientMembers = members.filter {
            // Only online students (either student identity) with a nonzero stage time and a role
            // other than 1 count; if none qualify, the method returns null.
            it.stageTime != 0 && it.isOnStage && it.isOnline && (it.identity == RoomIdentity.STUDENT.value || it.identity == RoomIdentity.PUB_STUDENT.value) && it.role != 1
        }
        var member: RoomMemberEntity? = null
        val iterator = onStageClientMembers.iterator()
        // Linear scan for the smallest stageTime. The strict ">" keeps the earlier element on
        // ties, so with times 5, 3, 3 the first member with 3 wins.
        if (iterator.hasNext()) {
            member = iterator.next()
            var stageTime = member.stageTime
            while (iterator.hasNext()) {
                val next = iterator.next()
                val size = next.stageTime
                if (stageTime > size)
                    // Moves the minimum and the chosen member together, so both always refer to
                    // the same entry.
                    stageTime = size.also { member = next }
            }
        }
        return member
    }

    fun addMultiShareReceiver(onMultiShareReceiver: OnMultiShareReceiver) {
        multiShareReceivers?.add(onMultiShareReceiver)
    }

    fun enterLiveRoom(
        courseId: Long,
        sid: Long,
        cid: Long,
        uid: Long,
        securityProtocolParams: String,
        enableUDP: Boolean
    ) {
        // Entry runs at most once per active session. The flag is set before the coroutine
        // launches, so a second call made while entry is still in progress is ignored.
        if (!released && !active) {
            active = true
            this.courseId = courseId
            this.sid = sid
            this.cid = cid
            autoReconnect = enableUDP
            launch {
                // The cluster sync only happens in app launch mode; in other modes the code goes
                // straight to entering the room.
                if (ControlFactory.launchMode == LaunchMode.MODE_APP) {
                    val memberSnapshot =
                        snapshotController { it.getClusterSnapshot(courseId, 0) }

                    // Syncing, and the 500 ms pause that lets the cluster data settle, only happen
                    // when a cluster snapshot exists for this course.
                    if (memberSnapshot != null) {
                        clusterController {
                            it.syncMemberInfo(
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
     * Resumes with null when the request times out or the user is offline, and with the server
     * response otherwise.
     */
    suspend fun closeLiveRoom(reason: String): ResultCodeResponse? =
        suspendCancellableCoroutine { continuation ->
            closeLiveRoom(reason) { continuation.resume(it) }
        }

    fun closeLiveRoom(reason: String, callback: (ResultCodeResponse?) -> Unit) {
        logInfo("=> 关闭教室 sid:$sid courseId:$courseId cid:$cid reason:$reason")
        // The timeout answers null if no matching response arrives. Responses of any other type
        // are ignored and left to the timeout.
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
                        // The response is delivered only while the timeout is still pending, and
                        // the timer is cancelled before the callback runs, so a late response
                        // after a timeout is dropped.
                        timeout.cancel()
                        callback(response)
                    }
                }
            }
        } else {
            logWarn("关闭教室 -> 用户离线，无法发送")
            // The timer is cancelled before answering null so the timeout cannot fire later and
            // invoke the callback a second time.
            timeout.cancel()
            callback(null)
        }
    }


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
            // Same as when closing the room: cancel first so the callback is not invoked twice.
            timeout.cancel()
            callback(null)
        }
    }
}
