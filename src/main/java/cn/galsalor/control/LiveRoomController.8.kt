package cn.galsalor.control

import cn.galsalor.medusa.BridgeObserver
import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.liveroom.MemberAliasInfo
import cn.galsalor.protocol.liveroom.MemberEquipment
import cn.galsalor.protocol.liveroom.MultiUpdateRoomMemberSettingsReceived
import cn.galsalor.protocol.liveroom.MultiUpdateRoomMemberSettingsSend
import cn.galsalor.protocol.liveroom.OperationType
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.protocol.liveroom.UpdateMemberAliasReceived
import cn.galsalor.protocol.liveroom.UpdateMemberAliasSend
import cn.galsalor.protocol.liveroom.UpdateMemberEquipmentsReceived
import cn.galsalor.protocol.liveroom.UpdateMemberEquipmentsSend
import cn.galsalor.protocol.liveroom.UpdateMemberSettingsReceived
import cn.galsalor.protocol.liveroom.UpdateMemberSettingsSend
import cn.galsalor.utils.AccountUtils
import java.util.Timer
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

// Live-room controller. Among other things it sends member alias, equipment and settings
// changes to the server, with timeouts, and reacts to channel activity and inactivity.
class LiveRoomController private constructor() : BaseController(), BridgeObserver {

    companion object {
        /**
         * The lazy delegate defaults to synchronized initialization, so concurrent first access
         * still builds a single instance.
         */
        val INSTANCE: LiveRoomController by lazy {
            LiveRoomController()
        }
    }

    private var courseId: Long = 0

    /**
     * Volatile because channel callbacks may write these flags on a different thread from their
     * readers.
     */
    @Volatile
    private var joined: Boolean = false

    @Volatile
    private var released: Boolean = false

    private var sid: Long = 0
    private var cid: Long = 0

    /**
     * Suspending form of the callback overload. It resumes with null on timeout or when offline,
     * so callers must handle a null result.
     */
    suspend fun modifyMemberAlias(targetUid: Long, alias: String) =
        suspendCancellableCoroutine<UpdateMemberAliasReceived?> {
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
        // Starts the timeout before anything is sent, so the caller gets null if no matching reply
        // arrives. Every path below must cancel this job before calling back.
        val job = timeout {
            logInfo("<= 修改教室成员别名 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture {
                // Uses whatever courseId, sid and cid hold now; they start at 0.
                val send = UpdateMemberAliasSend(
                    MemberAliasInfo(courseId, sid, cid, targetUid, alias)
                )
                sendRequest(
                    67502258,
                    AccountUtils.getCurrentLoginId(),
                    send = send
                ) {
                    // A reply counts only while the timeout job is still active, and cancelling
                    // the job stops the timeout callback. After the timeout has run, a late reply
                    // is dropped. Any other message type passed here is ignored.
                    if (it is UpdateMemberAliasReceived && job.isActive) {
                        logInfo("<= 修改教室成员别名 ${it.resultCode}")
                        job.cancel()
                        callback(it)
                    }
                }
            }
        } else {
            logWarn("修改教室成员别名 -> 用户离线，无法发送")
            // Cancels the timeout before reporting offline, so the timeout lambda does not call
            // back with null a second time.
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
                sendRequest(
                    67502256,
                    AccountUtils.getCurrentLoginId(),
                    send = send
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
                sendRequest(
                    67503136,
                    AccountUtils.getCurrentLoginId(),
                    send = send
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
                sendRequest(
                    67503138,
                    AccountUtils.getCurrentLoginId(),
                    send = send
                ) {
                    // The reply covers every RoomIdentity in targetList in one message; there is
                    // no per-target callback.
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

    @Volatile
    private var isRunning: Boolean = false

    @Volatile
    private var timer: Timer? = null

    override fun onChannelActive(tag: Medusa.ChannelTag?) {
        // The tag may be null; the Kotlin toString extension then gives "null" instead of
        // throwing.
        val label = tag.toString()
        logInfo("$label Active")
    }

    override fun onChannelInactive(tag: Medusa.ChannelTag?) {
        val label = tag.toString()
        logInfo("$label Inactive")
        // Pending requests on the closed channel are cleared.
        basicController.clearFuture(tag)
        // Losing the media TCP channel marks the controller as not running.
        if (tag == Medusa.ChannelTag.MEDIA_TCP) {
            isRunning = false
        }
        // Losing the media UDP channel resets the joined state, so a rejoin is needed after
        // reconnecting.
        if (tag == Medusa.ChannelTag.MEDIA_UDP) {
            joined = false
        }
        // Reconnection is attempted only while the controller has not been released; once
        // released, an inactive channel is just logged and cleared.
        if (!released) {
            checkMediaConnection()
        }
    }
}
