package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.QuestionInfo
import cn.galsalor.entity.SkinInfo
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.protocol.liveroom.CopyGroupMoleDataSend
import cn.galsalor.protocol.liveroom.GroupTransparentCustomMessageSend
import cn.galsalor.protocol.liveroom.IdentityLiteSetting
import cn.galsalor.protocol.liveroom.KickOutRoomMemberReceived
import cn.galsalor.protocol.liveroom.KickOutRoomMemberSend
import cn.galsalor.protocol.liveroom.OperationType
import cn.galsalor.protocol.liveroom.RoomDefaultSettings
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.protocol.liveroom.UpdateDefaultSettingsReceived
import cn.galsalor.protocol.liveroom.UpdateDefaultSettingsSend
import cn.galsalor.protocol.liveroom.UpdateMemberAliasReceived
import cn.galsalor.storage.database.dao.LiveRoomDao
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.utils.AccountUtils
import java.util.Timer
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class LiveRoomController() : BaseController(), BridgeObserver {

    /** 用户所在房间的 课程id */
    private var courseId  = 0L
    /** 用户所在房间的 学校id */
    private var sid       = 0L
    /** 用户所在房间的 班级id */
    private var cid       = 0L
    /** 用户所在房间的 分组id */
    private var groupId   = 0     // 0 = 主房间


    /** 服务器名称 */
    var serverName: String = ""
        internal set


    @Volatile
    private var timer: Timer? = null
    @Volatile
    private var isRunning = false

    private val liveRoomDao: LiveRoomDao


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
        // The default skin is delivered through launch, so the callback never runs inline in this
        // call.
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
    = RemoteRepositoryManager.getLiveRoomRepository().getQuestionInfo(schoolId, questionId, clientClassId, uid)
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
        RemoteRepositoryManager.getLiveRoomRepository().getQuestionInfo(schoolId, questionId, clientClassId, uid, callback)
    }

    /**
     * Scoped to the current sid, courseId and cid only, not to groupId, unlike getRoomMembers.
     */
    fun getRoomMember(memberUId: Long): RoomMemberEntity?
    = liveRoomDao.getRoomMember(sid, courseId, cid, memberUId)

    fun getRoomMembers() = liveRoomDao.getRoomMembers(sid, courseId, cid, groupId)

    /**
     * 发起请求 获取皮肤信息
     */
    suspend fun getSkinInfo(sid: Long, skinId: Int): CallbackResult<SkinInfo>
    =
        RemoteRepositoryManager.getLiveRoomRepository().getSkinInfo(sid, skinId).also { result ->

            result.data?.skin?.apply {
                // The zh_CN and default add/remove award animations are passed to downloadAward
                // before the result is returned to the caller.
                this.awardAnimation?.langs?.apply {
                    downloadAward(listOf(zh_CN.add, zh_CN.remove, default.add, default.remove))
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
        RemoteRepositoryManager.getLiveRoomRepository().getSkinInfo(sid, skinId) {

            it.data?.skin?.apply {
                this.awardAnimation?.langs?.apply {
                    downloadAward(listOf(zh_CN.add, zh_CN.remove, default.add, default.remove))
                }
            }

            // Downloads are started before the callback is invoked, matching the suspend variant.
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
        // Each of colors, paths and caves may hold at most 255 entries. A longer list throws
        // IllegalStateException before any packet is built, even when the user is offline.
        if (colors.size > 0xFF || paths.size > 0xFF || caves.size > 0xFF) throw IllegalStateException("colors and paths and caves max size 255")
        val packet = CopyGroupMoleDataSend(courseId, sid, cid, sourceGroupId, targetGroupId, colors, paths, caves)
        // When offline the packet is dropped with only a warning; nothing is reported to the
        // caller.
        if (isLoginOnline()) basicFuture(copyGroupMoleDataTask(packet)) else logWarn("复制分组 Mole 族数据 -> 用户离线，无法发送")
    }

    /**
     * 分组穿透消息
     * @param userIds 目标用户 ids
     * @param groupIds 目标组 ids
     */
    fun groupTransparentMessage(userIds: LongArray, groupIds: List<Byte>?, data: ByteArray?)
    {
        logInfo("分组穿透消息")
        // The time is divided by 1000 before the Int conversion so it fits. For example,
        // 1_700_000_000_000 / 1000 = 1_700_000_000, below Int.MAX_VALUE of 2_147_483_647.
        val sendTime = getControlFactory().getMBasicController().getCurrentNetworkTime() / 1000L
        val packet   = GroupTransparentCustomMessageSend(courseId, sid, cid, sendTime.toInt(), userIds, groupIds, data)
        if (isLoginOnline()) basicFuture(groupTransparentMessageTask(packet)) else logWarn("分组穿透消息 -> 用户离线，无法发送")
    }
    fun getTeacher(currentGroup: Int): RoomMemberEntity?
    = liveRoomDao.getTeacher(sid, courseId, cid, currentGroup)

    /**
     * groupId 0 marks the main room.
     */
    fun isMainRoom(): Boolean = groupId == 0



    /**
     * Returns true when the members returned for group 0 carry more than one distinct groupId. An
     * empty result gives false.
     */
    fun isGroupingStatus() = liveRoomDao.getRoomMembers(sid, courseId, cid, 0).groupBy { it.groupId }.size > 1

    /** 判断是否是在 机构 或 工作人员 权限下 */
    fun isTeamOrStaff(): Boolean
    = if (sid == AccountUtils.getCurrentLoginId()) true
                                                else getControlFactory().getMContactsController()?.findStaff(sid, AccountUtils.getCurrentLoginId()) != null

    /** 是否替换在台员 */
    fun isNeedReplaceMemberOnStage(maxOnStage: Int): Boolean
    = getRoomMembers().filter { it.isOnline && it.isOnStage && (it.identity == RoomIdentity.STUDENT.value || it.identity == RoomIdentity.PUB_STUDENT.value) && it.role != 1 }.let {
        // Counts online, on-stage STUDENT or PUB_STUDENT members whose role is not 1. With
        // maxOnStage of 0 this is always true.
        it.size >= maxOnStage
    }

    /** 踢出用户 */
    suspend fun kickOutUser(targetUid: Long, operation: Byte, duration: Int): KickOutRoomMemberReceived?
    = suspendCancellableCoroutine {

        // Resumes with whatever the callback delivers, so a timeout or offline state yields null
        // rather than an exception.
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
        logInfo("=> 踢出用户 targetUid:$targetUid")
        // The timeout is armed before the online check. Both the offline branch and a matching
        // reply cancel it before calling back, so the callback runs exactly once: with the reply,
        // or with null on timeout or offline.
        val t = timeout {
            logInfo("<= 踢出用户 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture { client ->
                val send = KickOutRoomMemberSend(courseId, sid, cid, targetUid, kickOutDurationType, kickOutDuration)
                // Replies of another type are ignored. So is a reply arriving after the timeout
                // has fired, which is why the isActive check comes before cancel and callback.
                client.request(67503137, AccountUtils.getCurrentLoginId(), packet = send) { received ->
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
        logInfo("=> 修改缺省教室用户设置")
        val t = timeout {
            logInfo("<= 修改缺省教室用户设置 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture { client ->
                val send = UpdateDefaultSettingsSend(RoomDefaultSettings(courseId, sid, cid, flags, operation, identitySettings))
                // Same single-callback rule as kickOutUser: only an UpdateDefaultSettingsReceived
                // while the timeout is still active reaches the callback.
                client.request(67503105, AccountUtils.getCurrentLoginId(), packet = send) { received ->
                    if (received is UpdateDefaultSettingsReceived && t.isActive) {
                        logInfo("<= 修改缺省教室用户设置 ${received.resultCode}")
                        t.cancel()
                        callback(received)
                    }
                }
            }
        } else { logWarn ("修改缺省教室用户设置 -> 用户离线，无法发送"); t.cancel(); callback(null) }
    }

    /** 修改用户在此房间里的别名 */
    suspend fun modifyMemberAlias(targetUid: Long, alias: String?): UpdateMemberAliasReceived?
    = suspendCancellableCoroutine {
        // Resumes with the packet the callback variant delivers.
        modifyMemberAlias(targetUid, alias) { packet ->
            it.resume(packet, null)
        }
    }
    //endregion
}
