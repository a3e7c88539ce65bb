/*
 * Opens the class room screen after a chain of checks, and offers a way to leave it.
 * enterIntoClassRoom checks the network, asks the school controller for the class info and passes
 * the result to enterClassRoomVerify. That method checks the start time against network time,
 * blocks lecturers and assistants in some camera setups and warns about low device memory. It then
 * calls navigateToClassRoom, which clears room member info and routes through ARouter. The
 * optional listener hears of success or errors, but dismissed dialogs report nothing.
 */
package cn.galsalor.liveroom

import android.app.ActivityManager
import android.content.Context
import android.widget.Toast
import cn.galsalor.common.util.NetworkTime
import cn.galsalor.utils.NetUtils
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.control.ControlFactory
import cn.galsalor.entity.LaunchMode
import cn.galsalor.liveroom.interfaces.IEnterIntoClassRoomListener
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.storage.database.entity.school.ClassEntity
import com.alibaba.android.arouter.launcher.ARouter
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ClassRoomLaunch {
    /**
     * Route used by both navigateToClassRoom and exitClassRoom; because it is a var, changing it
     * redirects both.
     */
    var PATH_ACTIVITY_CLASSROOM = "/room/classroom"
    private fun enterClassRoomVerify(
        context: Context,
        sid: Long,
        courseId: Long,
        cid: Long,
        clusterId: Long,
        entity: ClassEntity,
        alias: String,
        listener: IEnterIntoClassRoomListener?
    ) {
        if (entity.isEnterClassRoom()) {
            // For type 4 or any camera2 variant, a lecturer or assistant relation only gets a tip
            // dialog and returns without notifying the listener.
            if (entity.type == 4 || entity.isCamera2HD() || entity.isCamera2() || entity.isCamera2FHD()) {
                val tbTClassRelation = entity.relation()
                if (tbTClassRelation != null) {
                    if (RoomIdentity.valueOf(tbTClassRelation.identity.toByte()) == RoomIdentity.LECTURER || RoomIdentity.valueOf(
                            tbTClassRelation.identity.toByte()
                        ) == RoomIdentity.ASSISTANT
                    ) {
                        MaterialDialog(context, ModalDialog).apply {
                            negativeButton(R.string.ok)
                            message(R.string.class_room_double_teacher_tip_message)
                            show()
                        }
                        return
                    }
                }
            }
            // userSettings must be non-null and non-empty here, or this line throws.
            val setting = entity.userSettings!![0]
            // A maxSetNum of exactly 2 skips the memory check entirely.
            if (setting.maxSetNum != 2) {
                val am =
                    context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val mi = ActivityManager.MemoryInfo()
                am.getMemoryInfo(mi)
                // totalMem is in bytes, so this gives GiB: 2147483648 bytes gives 2.0, below 2.5,
                // so the warning shows; 4 GiB passes straight through.
                val size: Float = mi.totalMem / 1024f / 1024f / 1024f
                if (size < 2.5) {
                    MaterialDialog(context, ModalDialog).apply {
                        message(R.string.cm_memory_hint)
                        // Success and navigation happen only if the user confirms; pressing cancel
                        // leaves the listener unnotified.
                        positiveButton(R.string.cm_memory_ok) {
                            listener?.enterIntoClassRoomSucceed()
                            navigateToClassRoom(context, sid, courseId, cid, clusterId, alias)
                        }
                        negativeButton(R.string.cancel)
                        show()
                    }
                    return
                } else {
                    listener?.enterIntoClassRoomSucceed()
                }
            } else {
                listener?.enterIntoClassRoomSucceed()
            }
            // Reached from both branches that skip the dialog, after success has already been
            // signalled.
            navigateToClassRoom(context, sid, courseId, cid, clusterId, alias)
        } else {
            // Before the entry time, the error text depends on prelectResult: 1 gets one message,
            // 3 to 5 share another, and anything else gets a generic unknown error.
            when (entity.prelectResult) {
                1 -> listener?.enterIntoClassRoomError(context.getString(R.string.the_lesson_is_not_begin))
                3, 4, 5 -> listener?.enterIntoClassRoomError(context.getString(R.string.serverReturnedErrorCode_145))
                else -> listener?.enterIntoClassRoomError(context.getString(R.string.response_unknown_error))
            }
        }
    }

    fun navigateToClassRoom(
        context: Context,
        sid: Long,
        courseId: Long,
        cid: Long,
        clusterId: Long,
        alias: String
    ) {
        // Room member info is cleared every time before the room route is opened.
        ControlFactory.newLiveRoomInstance().clearRoomMemberInfo()
        ARouter.getInstance().build(PATH_ACTIVITY_CLASSROOM)
            .withLong("sid", sid)
            .withLong("courseId", courseId)
            .withLong("cid", cid)
            .withLong("clusterId", clusterId)
            .withString("alias", alias).navigation(context)
    }

    /**进入教室*/
    internal fun enterIntoClassRoom(
        ctx: Context?,
        sid: Long,
        courseId: Long,
        cid: Long,
        clusterId: Long = 0,
        alias: String = "",
        block: IEnterIntoClassRoomListener? = null
    ) {
        // A null context skips everything and reports an error to the listener at the end.
        ctx?.run {
            if (!NetUtils.isConnected(this)) {
                ToastUtils.show(getString(R.string.net_work_error), Toast.LENGTH_LONG)
                block?.enterIntoClassRoomError("\u65e0\u7f51\u7edc")
                // Returns from the whole function, so no class info is requested while offline.
                return@enterIntoClassRoom
            }
            ControlFactory.getSchoolController {
                // The flag passed is true whenever the launch mode is anything other than
                // MODE_APP.
                classInfo(sid, courseId, cid, ControlFactory.launchMode != LaunchMode.MODE_APP) {
                    it?.run {
                        enterClassRoomVerify(
                            ctx,
                            sid,
                            courseId,
                            cid,
                            clusterId,
                            this,
                            alias,
                            block
                        )
                    } ?: run {
                        // Null class info reports an error and posts a toast on the main
                        // dispatcher.
                        block?.enterIntoClassRoomError("\u8fdc\u7aef\u6216\u8005\u672c\u5730\u83b7\u53d6\u8bfe\u8282\u4fe1\u606f\u5931\u8d25")
                        GlobalScope.launch(Dispatchers.Main) {
                            ToastUtils.show(
                                ctx.getString(R.string.enter_class_room_error_hint),
                                Toast.LENGTH_LONG
                            )
                        }
                    }
                }
            }
        } ?: block?.enterIntoClassRoomError("ctx == null")
    }

    /**
     * Public entry that forwards every argument unchanged to the internal enterIntoClassRoom.
     */
    fun launchInspectionClassroomPage(
        ctx: Context?,
        sid: Long,
        courseId: Long,
        cid: Long,
        clusterId: Long = 0,
        alias: String = "",
        block: IEnterIntoClassRoomListener? = null
    ) {
        enterIntoClassRoom(ctx, sid, courseId, cid, clusterId, alias, block)
    }

    /**
     * Routes to the room path again with the action "opt-out-room"; the receiving screen decides
     * how to act on it.
     */
    fun exitClassRoom(activity: Context) {
        ARouter.getInstance().build(PATH_ACTIVITY_CLASSROOM)
            .withAction("opt-out-room")
            .navigation(activity)

    }
}

fun ClassEntity.isEnterClassRoom(): Boolean {
    val networkTime = NetworkTime.getInstance()
    // Entry opens prepareTime before the start: startTime is scaled by 1000 and prepareTime
    // subtracted as is. For example, startTime 1000 and prepareTime 600000 allow entry from
    // network time 400000.
    return (networkTime.currentNetworkTime >= (this.startTime * 1000 - this.prepareTime))
}
