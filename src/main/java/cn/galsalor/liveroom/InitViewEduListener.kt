/*
 * Receives skin and edu configuration callbacks and applies each one to the classroom activity's
 * controllers and views. Most handlers null-check the controller they need and do nothing when it
 * is absent. Screen-share state is not passed to the activity; it goes out as sticky
 * ScreenShareProgress events on the default EventBus. The only state kept here is questionShown,
 * which makes the question-tab handling one-shot. onSendEdu is the one path that sends data back
 * to the room, wrapped as a palette.
 */
package cn.galsalor.liveroom

import android.view.View
import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.entity.SkinAwardAnimationConfig
import cn.galsalor.liveroom.controllers.SkinController
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.liveroom.widget.TabPager
import cn.galsalor.liveroom.widget.WaterMarkLayer
import cn.galsalor.protocol.liveroom.Palette
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.utils.AccountUtils
import app.question.ScreenShareProgress
import org.greenrobot.eventbus.EventBus

internal class InitViewEduListener(entity: RoomMemberEntity, private val activity: ClassRoomActivity) : SkinController.SendEduListener {

    /**
     * Set on the first isVisibleQuestion call whatever its argument, so every later call is
     * ignored, including one asking to show the tab again.
     */
    var questionShown = false

    override fun handsUpWindow(visibility: Boolean) {
        // Does nothing when the right menu controller is absent; otherwise the flag is stored
        // before the visibility update is posted.
        activity.rightMenuController?.let {
            EOLogger.i(it.mTag, "setHandVisibility->$visibility")
            it.handEnabled = visibility
            it.postHandVisibility()
        }
    }

    override fun isVisibleQuestion(visibility: Boolean) {
        if (!questionShown) {
            questionShown = true
            // The !! throws if tabPager is null, and by then questionShown is already true, so no
            // later call will retry.
            val pagerAdapter = activity.tabPager!!.itemViewPagers.adapter as TabPager.TabFragmentAdapter?
            if (!visibility && pagerAdapter != null && pagerAdapter.items.size == 2) {
                // The removal is posted to the room view and runs later, so the item count is
                // checked again inside the runnable.
                activity.classInRoom.post {
                    pagerAdapter.items.takeIf {
                        it.size > 1
                    }?.run {
                        removeAt(1)
                        pagerAdapter.notifyDataSetChanged()
                        val fragments = pagerAdapter.fragmentManager.fragments
                        // The check 1 <= size - 1 means at least two fragments exist, so index 1
                        // is valid before removeAt.
                        if (fragments != null && 1 <= fragments.size - 1) {
                            fragments.removeAt(1)
                        }
                        // Only one tab remains after the removal, so the title bar is hidden.
                        activity.tabPager?.titleBar?.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun cloudDiskDefaultShow(defaultValue: String) {
        activity.logger.debug(CloudDiskDefaultLog(defaultValue))
        // The default value is logged lazily and then kept as the activity's lastMessage.
        activity.lastMessage = defaultValue
    }

    override fun onPushMirror(mirror: Boolean) {
        activity.videoController?.let {
            it.mirrorAllowed = mirror
            it.logger.info("set push mirror : $mirror")
            // Mirroring is reapplied at once only when the local uid already has a stage view;
            // otherwise only mirrorAllowed changes.
            if (it.stageViews.containsKey(it.localUid)) {
                it.stageViews[it.localUid]?.getLiveRecorder()?.setEnableMirror(it.shouldMirror())
            }
        }
    }

    override fun isVisibleRoaster(visibility: Boolean) {
        activity.rightMenuController?.let {
            EOLogger.i(it.mTag, "setRosterVisibility->$visibility")
            it.rosterOverride = visibility
            it.postRosterVisibility()
        }
    }

    override fun isSnapshot(snapshot: Boolean) {
        // This is a sticky post, so subscribers that register later still receive it. EventBus
        // keeps one sticky event per class, so this progress and the one from onSetMinTimeSpan
        // replace each other.
        EventBus.getDefault().postSticky(ScreenShareProgress().apply {
            total = 1
            done = snapshot
        })
    }

    override fun onSetMinTimeSpan(minSpan: Int) {
        // total 0 with the span in received; any earlier sticky ScreenShareProgress, such as the
        // snapshot one with total 1, is replaced.
        EventBus.getDefault().postSticky(ScreenShareProgress().apply {
            total = 0
            received = minSpan
        })
    }

    override fun isMoveStudentOut(visibility: Boolean) {
        // Switches whether roster rows allow removal and rebinds every row so the change shows;
        // this is skipped when the roster window or its adapter is missing.
        activity.rosterWindow?.adapter?.run {
            removeEnabled = visibility
            notifyDataSetChanged()
        }
    }

    override fun onDragAuthorization(isDragPrivilege: Boolean, isEndPrivilege: Boolean) {
        activity.videoController?.run {
            dragAuthEnabled = isDragPrivilege
            dragCancelAuthEnabled = isEndPrivilege
        }
    }

    override fun isShowChat(visibility: Boolean) {
        // Both branches return early without a right menu controller; otherwise the chat area is
        // shown or hidden to match visibility.
        if (!visibility) {
            activity.rightMenuController ?: return
            activity.rightMenuController?.mRoomChatRl?.visibility = View.GONE
        } else {
            activity.rightMenuController ?: return
            activity.rightMenuController?.mRoomChatRl?.visibility = View.VISIBLE

        }
    }

    override fun onAwardConfig(awardConfig: SkinAwardAnimationConfig) {
        activity.awardEffectController?.awardConfig = awardConfig
    }

    override fun limitStudentsCloseCourseWare(limitStudentsCloseCourseWare: Boolean) {
        // One flag drives three controllers: courseware minimizing, lottery confirmation and the
        // teaching-time document state.
        activity.drawingViewController?.isMinimized = limitStudentsCloseCourseWare
        activity.teachingLotteryController?.needsConfirm = limitStudentsCloseCourseWare
        activity.teachingTimeController?.documentShown = limitStudentsCloseCourseWare
    }

    override fun limitStudentsScroll(scrollStudents: Boolean) {
        activity.blackBoardController?.drawingView?.setLimitStudentsScroll(scrollStudents)
    }

    override fun onSendEdu(data: ByteArray) {
        // The raw bytes are wrapped in a single ChangeTheme palette with zero numeric fields and
        // sent as a one-item list.
        val msg = Palette("ChangeTheme", 0, 0, data)
        val temp = ArrayList<Palette>()
        temp.add(msg)
        activity.liveRoomController.sendPalette(temp, 0)
    }

    override fun onScreenMarkConfigChanged(value: Boolean) {
        //获取id名称
        val compat = RoomBasicCompat.current()
        // myRole stays null when there is no current room or no matching member, and that always
        // leads to the hide branch.
        var myRole: RoomMemberEntity? = null
        if (compat != null) {
            val currentLoginId = AccountUtils.getCurrentLoginId()
            myRole = compat.liveRoomController?.getRoomMember(currentLoginId)
        }

        // identities 3 and 4 get no watermark
        if (value && myRole != null &&
                myRole.identity.toByte() != 3.toByte() && myRole.identity.toByte() != 4.toByte()) {
            //设置框内文字
            val list = listOf(myRole.getTitleName() + " " + AccountUtils.getCurrentUser()?.loginMobile)
            // The label is the member's title name, a space, and the current user's login mobile;
            // with no current user, Kotlin string concatenation inserts "null".
            val waterMarkLayer: WaterMarkLayer? = ClassRoomActivity.getWaterMarkLayer(activity)
            if (waterMarkLayer != null) {
                val drawable = WaterMarkLayer.MovingTextDrawable(waterMarkLayer.context, list, 0f, 45f)
                // The same drawable is kept on the layer and also set as its background.
                waterMarkLayer.drawable = drawable
                waterMarkLayer.setBackgroundDrawable(drawable)
                waterMarkLayer.setVisibility(View.VISIBLE)
            }
        } else {
            val waterMarkLayer: WaterMarkLayer? = ClassRoomActivity.getWaterMarkLayer(activity)
            if (waterMarkLayer != null) {
                // Disabling, or an identity of 3 or 4, hides the layer and drops its drawable.
                waterMarkLayer.setVisibility(View.GONE)
                waterMarkLayer.drawable = null
            }

        }

    }

    override fun onExtendClassTime(extendTime: Boolean) {
        // The extension flag is stored directly as the state controller's lessonActive.
        activity.stateViewController?.lessonActive = extendTime
    }
}
