/*
 * Each run handles one restore frame for the classroom. It bumps the activity's lifecycleState
 * counter and, if the activity is alive and the frame is for the current class, replays its
 * palettes and footpaths onto the blackboard. The run whose count equals frameCount finishes the
 * restore. It dismisses loading, enables auto switching and sends an auto-check upload. For a
 * student member who is not on stage, it also shows an enter notice that HideAndRemoveViewTask
 * removes after three seconds.
 */
package cn.galsalor.liveroom

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.liveroom.widget.CountDownButton
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.protocol.liveroom.RoomRestoreInfo
import java.lang.Runnable

internal class RoomRestoreTask(val activity: ClassRoomActivity, private val info: RoomRestoreInfo) : Runnable {
    override fun run() {
        // The counter rises even for skipped frames, so with frameCount 3 the third run finishes
        // the restore even if earlier frames were for another class.
        activity.lifecycleState++
        do {
            if (activity.isDestroyedOrFinishing()) {
                break
            }
            if (info.cid == activity.classId) {
                activity.blackBoardController?.apply {
                    // The interval is set to 0 during the bulk replay and put back to 20
                    // afterwards; if a handler throws, it stays at 0.
                    drawingView.setDealMessageInterval(0)
                }
                activity.showProgress()
                if (!info.palettes.isNullOrEmpty()) {
                    activity.handlePalettes(0, info.palettes)
                }
                if (!info.footpaths.isNullOrEmpty()) {
                    activity.handleFootPaths(info.footpaths)
                }
                activity.blackBoardController?.apply {
                    drawingView.setDealMessageInterval(20)
                }
            }
        } while (false)
        activity.logger.info("onLiveRoomRestore->" + activity.lifecycleState + "  " + info.frameCount)
        // All restore frames handled
        if (activity.lifecycleState == info.frameCount.toInt()) {
            // Loading is dismissed before the destroyed check so the indicator is cleared even
            // when the activity is finishing.
            activity.dismissLoading()
            if (activity.isDestroyedOrFinishing()) {
                return
            }
            activity.autoSwitchEnabled = true
            activity.uploadAutoCheckInfo(4, null)
            val connector = activity.roomBasicCompat ?: return
            val member =
                connector.liveRoomController?.getRoomMember(activity.userId)
            // The notice is skipped when the user is not a member, is not a student, or is already
            // on stage.
            if (member == null || activity.roomIdentity !== RoomIdentity.STUDENT
                || member.isOnStage()
            ) {
                return
            }
            val countDownButton = CountDownButton(activity)
            countDownButton.setBackgroundColor(
                activity.getColor(R.color.class_room_enter_toast_bg)
            )
            countDownButton.text =
                activity.getString(R.string.user_enter_class_room)
            countDownButton.setPadding(
                ScreenUtil.dip2Px(10),
                ScreenUtil.dip2Px(5),
                ScreenUtil.dip2Px(10),
                ScreenUtil.dip2Px(5)
            )
            countDownButton.setTextColor(Color.WHITE)
            countDownButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            countDownButton.gravity = Gravity.CENTER
            val controller = activity.rightMenuController
            // The button is built before this check; if the controller or its mRoomInfo is
            // missing, the button is dropped without being added.
            if (null == controller || null == controller.mRoomInfo) {
                return
            }
            val layoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // Right-aligned with a 122dp top margin and a 48dp right margin.
            layoutParams.setMargins(0, ScreenUtil.dip2Px(122), ScreenUtil.dip2Px(48), 0)
            countDownButton.layoutParams = layoutParams
            ClassRoomActivity.getMenuFrameLayout(activity).addView(countDownButton)
            // Passing this lets HideAndRemoveViewTask reach the activity through task.activity;
            // the view is removed after 3000 ms.
            countDownButton.postDelayed(HideAndRemoveViewTask(countDownButton, this), 3000)
        }
    }

}
