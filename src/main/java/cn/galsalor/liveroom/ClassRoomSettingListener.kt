/*
 * Handles each switch in the class room setting window by acting on the given ClassRoomActivity:
 * camera, microphone, camera facing and mirroring, speaker, ending the class and leaving the room.
 * Turning the camera or microphone on first checks the runtime permission. If the permission is
 * missing, a non-cancelable dialog explains why it is needed, and only its allow button starts the
 * system request. When access is refused at either step, the window's switch is set back to off so
 * the UI matches the device. Facing and mirror changes are written into the videoController and
 * then applied to the local user's stage view recorder.
 */
package cn.galsalor.liveroom

import android.content.Context
import cn.galsalor.liveroom.base.BaseActivity
import cn.galsalor.liveroom.windows.ClassRoomSettingWindow
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.utils.AppUtils
import com.afollestad.assent.Permission
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner

/**
 * 设置
 *
 * @property activity ClassRoomActivity
 */
class ClassRoomSettingListener(private val activity: ClassRoomActivity) : ClassRoomSettingWindow.SettingListener {


    /**
     * 打开/关闭 摄像头
     * @param open Boolean true -> 打开摄像头 ; false -> 关闭摄像头
     */
    override fun onCameraOpen(open: Boolean) {
        if (open) {
            // If CAMERA is already granted, the dialog is skipped and the else branch turns the
            // camera on directly.
            val isGrantedCamera = activity.isPermissionGranted(Permission.CAMERA)
            if (!isGrantedCamera) {
                val dialog = MaterialDialog(activity)
                val appName = AppUtils.getAppName(activity)
                // In SDK mode the title string takes appName as a format argument; otherwise a
                // fixed title is used.
                val title =
                    if (BaseActivity.isSdk()) activity.getString(
                        R.string.room_check_permissions_title_sdk,
                        appName
                    )
                    else activity.getString(R.string.room_check_permissions_title)
                dialog.title(text = title)
                dialog.message(R.string.room_check_permissions_content)
                // The system request starts only after allow is tapped. A granted result turns the
                // camera on through operateDeviceState.
                dialog.positiveButton(R.string.open_notify_allow) {
                    activity.requestPermissions(Permission.CAMERA) { result ->
                        if (result.isAllGranted(Permission.CAMERA)) ClassRoomActivity.operateDeviceState(activity, true)
                        else {
                            // On denial, a dialog pointing to system settings is shown and the
                            // camera switch is reset, so the UI never shows a camera that did not
                            // open.
                            val permissions = listOf(Permission.CAMERA)
                            val title = activity.getString(R.string.permission_hint_camera_title)
                            val message = if (BaseActivity.isSdk())
                                activity.getString(R.string.permission_hint_camera_msg_sdk, appName)
                            else activity.getString(R.string.permission_hint_camera_msg)
                            activity.showSettingDialog(permissions, title, message)
                            activity.settingWindow?.setCameraOpen(false)
                        }
                    }
                }
                // Prohibit skips the request entirely and only resets the switch to off.
                dialog.negativeButton(R.string.open_notify_prohibit) {
                    activity.settingWindow?.setCameraOpen(false)
                }
                // Cancelable false means the user must pick one of the two buttons, and each of
                // them settles the switch state.
                dialog.lifecycleOwner(activity)
                dialog.cancelable(false)
                dialog.show()
            } else {
                ClassRoomActivity.operateDeviceState(activity, true)
            }
        } else {
            ClassRoomActivity.operateDeviceState(activity, false)
        }
    }


    /**
     * 打开/关闭 调整摄像头面对方向
     * @param behind Boolean true -> 变为后置 ; false -> 变为前置
     */
    override fun onCameraDirection(behind: Boolean) {
        //调整教师端前后置摄像头
        activity.videoController?.let { videoController ->
            videoController.logger.info("open camera -> ${if (behind) 1 else 0}")
            // Facing is stored as 1 for behind and 0 for front. For example, behind = true with
            // cameraFacing already 1 makes this false, so nothing is reopened.
            if ((if (behind) 1 else 0) != videoController.cameraFacing) {
                //相机的面向
                videoController.cameraFacing = if (behind) 1 else 0
                // Only the local user's stage view is changed. If it or its recorder is absent,
                // the new cameraFacing is kept but no camera is opened.
                val stageView = videoController.stageViews[videoController.localUid]

                stageView?.let {

                    if (stageView.liveRecorder != null) {
                        // shouldMirror is read after cameraFacing has been updated and before the
                        // new camera is opened.
                        stageView.liveRecorder.setEnableMirror(videoController.shouldMirror())
                        //开启新的相机
                        stageView.liveRecorder.openCamera(if (behind) 1 else 0)
                    }
                }
            }
        }
        // This report runs even when videoController is null or the facing did not change.
        activity.uploadAutoCheckInfo(2,null)

    }

    /**
     * 打开/关闭 调整摄像头镜像
     * @param mirror Boolean true -> 镜像 ; false -> 不镜像
     */
    override fun onCameraMirror(mirror: Boolean) {
        //调整教师端镜像的设置
        activity.videoController?.let { videoController ->
            videoController.mirrorCamera = mirror

            videoController.logger.info("set camera mirror : $mirror")
            // The mirror flag is saved on the controller first, so it is kept even when there is
            // no local stage view or recorder.
            if (videoController.stageViews.containsKey(videoController.localUid)) {
                val stageView = videoController.stageViews[videoController.localUid]
                stageView?.liveRecorder?.let {
                    // The view follows the raw mirror value, while the recorder is given
                    // shouldMirror() instead.
                    stageView.setMirrored(mirror)
                    stageView.liveRecorder.setEnableMirror(videoController.shouldMirror())
                }
            }
        }
    }

    /**
     * 打开/关闭 麦克风
     * @param open Boolean true -> 打开麦克风 ; false -> 关闭麦克风
     */
    override fun onMicOpen(open: Boolean) {
        // Same permission flow as onCameraOpen, but for RECORD_AUDIO. Results are applied through
        // ClassRoomActivity.onMicOpen, and the mic switch is reset on denial or prohibit.
        if (open) {
            val isGrantedMic = activity.isPermissionGranted(Permission.RECORD_AUDIO)
            if (!isGrantedMic) {
                val dialog = MaterialDialog(activity)
                val appName = AppUtils.getAppName(activity)
                val title =
                    if (BaseActivity.isSdk()) activity.getString(
                        R.string.room_check_permissions_title_sdk,
                        appName
                    )
                    else activity.getString(R.string.room_check_permissions_title)
                dialog.title(text = title)
                dialog.message(R.string.room_check_permissions_content)
                dialog.positiveButton(R.string.open_notify_allow) {
                    activity.requestPermissions(Permission.RECORD_AUDIO) { result ->
                        if (result.isAllGranted(Permission.RECORD_AUDIO)) ClassRoomActivity.onMicOpen(activity, true)
                        else {
                            val permissions = listOf(Permission.RECORD_AUDIO)
                            val title = activity.getString(R.string.permission_hint_audio_title)
                            val message = if (BaseActivity.isSdk())
                                activity.getString(
                                    R.string.permission_hint_audio_msg_sdk,
                                    appName
                                )
                            else activity.getString(R.string.permission_hint_audio_msg)
                            activity.showSettingDialog(permissions, title, message)
                            activity.settingWindow?.setMicOpen(false)
                        }
                    }
                }
                dialog.negativeButton(R.string.open_notify_prohibit) {
                    activity.settingWindow?.setMicOpen(false)
                }
                dialog.lifecycleOwner(activity)
                dialog.cancelable(false)
                dialog.show()
            } else {
                ClassRoomActivity.onMicOpen(activity, true)
            }
        } else {
            ClassRoomActivity.onMicOpen(activity, false)
        }
    }


    /**
     * 打开/关闭 扬声器
     * @param open Boolean true -> 打开扬声器 ; false -> 关闭扬声器
     */
    override fun onSpeakerOpen(open: Boolean) {

        // With no videoController the flag is not set, but the log and the report below still run.
        activity.videoController?.audioPlaybackEnabled = open
        activity.logger.info("onSpeakerOpen [ $open] ")
        activity.uploadAutoCheckInfo(5,null)
    }

    /**
     * 下课
     *
     */
    override fun onEndClassRoom() {
        // The close reason sent to the room includes the activity's userId.
        activity.liveRoomController?.closeLiveRoom("Android Teacher close Id = ${activity.userId}") {
            it?.let {
                // A null result is ignored. The close reply carries only a result code; 0 closed the class.
                if (it.resultCode == 0) {
                    activity.logger.info("CloseRoomReceived = ${it.resultCode}")
                    // Only resultCode 0 reaches this dispatch with 1; any other code is dropped
                    // without logging.
                    ClassRoomActivity.dispatchByteEvent(activity, 1)
                }
            }
        }
    }

    /**
     * 退出教室
     *
     * @param exit Boolean
     */
    override fun onExit(exit: Boolean) {
        activity.logger.info("#quitClassRoom#设置窗口点击退出")
        //退出时保存课堂工具的位置
        if (arrayOf(RoomIdentity.LECTURER, RoomIdentity.ASSISTANT).contains(activity.roomIdentity)) {
            // Only LECTURER or ASSISTANT store activity.orientation as the tool position. commit
            // writes synchronously, so the value is saved before exitRoom runs.
            activity.getSharedPreferences("eeo_classroom_classToolStatus", Context.MODE_PRIVATE).edit().apply {
                putInt("eeo_classroom_classToolPos", activity.orientation); commit()
            }
        }
        activity.exitRoom(1)
    }
}
