/*
 * Implements the right-side menu callbacks of ClassRoomActivity by reading and writing the
 * activity's fields, so each menu press opens a window, switches a drawing tool or toggles the
 * chat panel. The cloud, roster and save windows are built once, cached on the activity and then
 * reused. Each is shown anchored to the menu frame layout with fixed gravity codes and dip
 * offsets. Tool changes go through both blackBoardController and drawingViewController, pushing a
 * numeric draw state to every IDrawingData view in documentMap. onSession uses the tabPager and
 * chatContainer that initTabPager stores; before that, those calls do nothing.
 */
package cn.galsalor.liveroom

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.fragment.app.Fragment

import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.liveroom.controllers.RightMenuController
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.liveroom.interfaces.IDrawingData
import cn.galsalor.liveroom.widget.TabPager
import cn.galsalor.liveroom.windows.ClassRoomCloudWindow
import cn.galsalor.liveroom.windows.ClassRoomRosterWindow
import cn.galsalor.liveroom.windows.ClassRoomSaveEdbWindow
import cn.galsalor.liveroom.windows.ClassRoomSettingWindow
import cn.galsalor.liveroom.windows.ClassRoomToolMenuWindow
import cn.galsalor.utils.AppUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner

import app.evaluate.RecoverPosHandler


import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/***
 * 右边菜单栏回调
 */
class ClassRoomActivityRightMenuListener(val activity: ClassRoomActivity) : RightMenuController.RightMenuListener {

    /**
     * Stores the layout as the activity's chatContainer, builds one argument bundle per tab, sizes
     * the layout, fills the TabPager with the chat and question tabs, then replays the queued
     * question infos.
     */
    override fun initTabPager(chatSessionLayout: LinearLayout) {
        activity.chatContainer = chatSessionLayout
        //初始化
        val istalk = activity.isClassEnded
        val bundle = Bundle()
        //初始化bundle
        bundle.putBoolean("istalk", istalk)
        // The chat bundle carries the lesson, course and school ids; the question bundle built
        // below gets only istalk, loginId and the role byte.
        bundle.putLong("lessonId", activity.classId)
        bundle.putLong("courseId", activity.courseId)
        bundle.putLong("schoolId", activity.schoolId)
        bundle.putLong("loginId", activity.userId)
        bundle.putByte("byteRole", activity.roomIdentity.value)

        val bundle1 = Bundle()
        bundle1.putBoolean("istalk", istalk)
        bundle1.putLong("loginId", activity.userId)
        bundle1.putByte("byteRole", activity.roomIdentity.value)


        // Width is half of currentPageIndex and height is bottomBarOffset, so 1080 gives a width
        // of 540; assigning layoutParams back is what applies the new size.
        val params = chatSessionLayout.layoutParams
        params.width = activity.currentPageIndex / 2
        params.height = activity.bottomBarOffset
        chatSessionLayout.layoutParams = params
        // The nullable cast leaves tabPager null when the view is missing, and the let block is
        // then skipped.
        activity.tabPager = chatSessionLayout.findViewById<View>(R.id.tab_pager) as TabPager?
        activity.tabPager?.let {
            val tabItems = TabPager.TabItemList()
            // Chat is added first, so it is tab 0; onSession relies on that index.
            val chatItem = TabPager.TabItem(activity.getString(R.string.chat), ClassRoomChatFragment::class.java as Class<Fragment>, bundle)
            tabItems.items.add(chatItem)
            val questionItem = TabPager.TabItem(
                activity.getString(R.string.class_room_question),
                ClassRoomQuestionFragment::class.java as Class<Fragment>, bundle1
            )
            tabItems.items.add(questionItem)
            it.setItems(tabItems)
        }
        // In meeting mode the tab title bar is hidden, leaving only the pager content.
        if (AppUtils.isMeeting()) {
            activity.tabPager?.titleBar?.visibility = View.GONE
        }
        activity.logger.debug("=========init1==========")
        // Each stored question info is posted after the tabs are set; the list is not cleared
        // here, so a second call posts every entry again.
        if (activity.questionInfos.size != 0) {
            for (info in activity.questionInfos) {
                EventBus.getDefault().post(info)
            }
        }
    }

    override fun onAddMeetingMember(type: String) {
        ClassRoomActivity.shareToChannel(activity, type)
    }

    override fun onCamera() {
        // 1025 is the request code the activity's picker result handling has to match.
        activity.openImagePicker(1025)
    }

    override fun onClickMenu() {
        ClassRoomActivity.finishRoomSession(activity)
    }

    override fun onCloud() {
        // The window captures sizes, room data and lastMessage when it is first built; later calls
        // reuse it with those values.
        if (activity.cloudWindow == null) {
            activity.cloudWindow = ClassRoomCloudWindow(
                activity,
                activity.cloudWindowWidth,
                activity.bottomBarOffset,
                activity.classId,
                activity.classEntity?.type ?: 0,
                activity.roomIdentity.value,
                activity.cloudOperatorListener,
                activity.lastMessage,
                activity.schoolId,
                activity.liveRoomController.isTeamOrStaff()
            )
        }
        activity.cloudWindow?.let {
            val mainLayout = ClassRoomActivity.getMenuFrameLayout(activity)
            // The x offset is -(20 + 46) dip, which is -66 dip, the same as the roster and setting
            // windows.
            it.showAtAnchor(
                mainLayout, 3, 4,
                (-ScreenUtil.dip2Px(20) - ScreenUtil.dip2Px(46)),
                0
            )
        }
    }

    override fun onColor(isPen: Boolean) {
        // Panel visibility is set before the toggle, so pressing while the popup is showing
        // updates the panel and then dismisses it.
        activity.popup.setColorPanelVisible(isPen)
        if (activity.popup.isShowing) {
            activity.popup.dismiss()
            return
        }
        activity.popup.showAtAnchor(
            ClassRoomActivity.getMenuFrameLayout(activity),
            4,
            4,
            -ScreenUtil.dip2Px(48),
            -ScreenUtil.dip2Px(25)
        )
        // Opening the color popup closes the tool menu window if it is showing.
        activity.rightMenuController?.let {
            if (it.mToolMenuWindow?.isShowing == true)
                it.mToolMenuWindow?.dismiss()
        }
    }

    override fun onCurrentOperate(classRoomToolMenuDrawingType: ClassRoomToolMenuWindow.ClassRoomToolMenuDrawingType) {
        // Both controllers are required; if either is null the tool change is ignored entirely,
        // including the orientation update.
        if (activity.blackBoardController == null || activity.drawingViewController == null) {
            return
        }
        // orientation stores the enum ordinal; the draw states set below are PEN 1, SELECT 2,
        // CLICK 3 and TEXT 4.
        activity.orientation = classRoomToolMenuDrawingType.ordinal
        if (classRoomToolMenuDrawingType == ClassRoomToolMenuWindow.ClassRoomToolMenuDrawingType.PEN) {
            // Pen mode redraws the blackboard, then switches every document view to pen with state
            // 1.
            activity.blackBoardController?.redraw()
            activity.drawingViewController?.let {
                it.currentDrawState = 1
                for (baseView in it.documentMap.values) {
                    if (baseView is IDrawingData) {
                        val viewData = baseView as IDrawingData?
                        viewData!!.penOperation()
                        viewData!!.setCurrentDrawState(it.currentDrawState)
                    }
                }
            }
        } else if (classRoomToolMenuDrawingType == ClassRoomToolMenuWindow.ClassRoomToolMenuDrawingType.SELECT) {
            // Select and click both cancel the current handling before switching the blackboard to
            // rectangle or single-touch mode.
            activity.blackBoardController?.let {
                it.drawingView.cancelHandling()
                it.drawingView.setRectangleMode()
            }
            activity.drawingViewController?.let {
                it.currentDrawState = 2
                for (baseView in it.documentMap.values) {
                    if (baseView is IDrawingData) {
                        val viewData = baseView as IDrawingData?
                        viewData!!.editOperation()
                        viewData.setCurrentDrawState(it.currentDrawState)
                    }
                }
            }
        } else if (classRoomToolMenuDrawingType == ClassRoomToolMenuWindow.ClassRoomToolMenuDrawingType.CLICK) {
            activity.blackBoardController?.let {
                it.drawingView.cancelHandling()
                it.drawingView.enableSingleTouchMode()
            }
            activity.drawingViewController?.let {
                it.currentDrawState = 3
                for (baseView in it.documentMap.values) {
                    if (baseView is IDrawingData) {
                        val viewData = baseView as IDrawingData?
                        viewData!!.documentOperation()
                        viewData.setCurrentDrawState(it.currentDrawState)
                    }
                }
            }
        } else if (classRoomToolMenuDrawingType == ClassRoomToolMenuWindow.ClassRoomToolMenuDrawingType.TEXT) {
            // Text mode resets the blackboard instead of changing its touch mode.
            activity.blackBoardController?.reset()
            activity.drawingViewController?.let {
                it.currentDrawState = 4
                for (baseView in it.documentMap.values) {
                    if (baseView is IDrawingData) {
                        val viewData = baseView as IDrawingData?
                        viewData!!.textOperation()
                        viewData!!.setCurrentDrawState(it.currentDrawState)
                    }
                }
            }
        }
        // Any tool change, including a type with no branch above, closes the cloud window if it is
        // showing.
        if (activity.cloudWindow != null && activity.cloudWindow!!.isShowing) {
            activity.cloudWindow?.dismiss()
        }
        // Creates the color popup on first use
        if (activity.popupWindow == null) {
            activity.popup
        }
    }
    override fun onDelete() {
        // Flushes the blackboard drawing, then calls deleteOperation on each IDrawingData view;
        // nothing happens when either controller is missing.
        if (activity.blackBoardController != null && activity.drawingViewController != null) {
            activity.blackBoardController!!.drawingView.flushDrawing()
            activity.drawingViewController?.let {
                for (baseView in it.documentMap.values) {
                    if (baseView is IDrawingData) {
                        val viewData = baseView as IDrawingData?
                        viewData!!.deleteOperation()
                    }
                }
            }
        }
    }
    override fun onHand(handView: View, isHand: Boolean) {
        // Only isHand is sent; handView is not used.
        activity.liveRoomController.sendOnHandUp(isHand)
    }

    override fun onHideColorWindow() {
        if (activity.popup.isShowing) {
            activity.popup.dismiss()
        }
    }
    /**
     * Changes panel visibility only; it never shows or hides the popup.
     */
    override fun onIsPen(isPen: Boolean) {
        activity.popup.setColorPanelVisible(isPen)
    }
    /**
     * There are three gates: an empty board shows a dialog, content that is too tall shows a
     * toast, and otherwise the cached save window is shown.
     */
    override fun onOpenSaveEdbWindow() {//保存白板
        if (activity.blackBoardController != null) {
            if (!activity.blackBoardController!!.drawingView.hasLayers()) {
                // lifecycleOwner ties the dialog to the activity's lifecycle; its single button
                // runs DismissDialogAction.
                val builder = MaterialDialog(activity)
                builder.message(R.string.cm_content_empty)
                builder.positiveButton(R.string.cm_black_board_yes, null, DismissDialogAction)
                builder.lifecycleOwner(activity)
                builder.show()
                return
            }
            // Saving is refused when the content is taller than 25 pages.
            if (activity.blackBoardController!!.drawingView.effectiveDrawingHeight > activity.blackBoardController!!.drawingView.onePageHeight * 25) {
                ToastUtils.show(activity.getString(R.string.cm_page_too_many))
                return
            }
            if (activity.saveEdbWindow == null) {
                if (activity.blackBoardController != null) {
                    // drawingOffset x and y are read only when the window is built; later offset
                    // changes do not reach the cached window.
                    activity.saveEdbWindow = ClassRoomSaveEdbWindow(
                        activity, activity.blackBoardController!!,
                        activity.drawingOffset[0],
                        activity.drawingOffset[1]
                    )
                    activity.saveEdbWindow?.listener = ClassRoomSaveEdbWindowAction(activity)
                }
            }
            activity.saveEdbWindow?.let {
                it.showAtAnchor(ClassRoomActivity.getMenuFrameLayout(activity), 0, 0, 0, 0)
                // showOnAnchor is posted to the main dispatcher, so it runs on a later main-thread
                // turn, after showAtAnchor has returned.
                GlobalScope.launch(Dispatchers.Main) {
                    it.showOnAnchor()
                }
            }
        }
    }
    override fun onRoster(rosterView: CheckBox) {
        // Nothing happens until roomBasicInfo is loaded; after that, every press closes the open
        // popups and only a checked state opens the roster.
        if (activity.roomBasicInfo == null) {
            return
        }
        activity.closePopupWindows()
        if (rosterView.isChecked) {
            if (activity.isDestroyedOrFinishing()) return
            if (activity.rosterWindow == null) {
                activity.rosterWindow = ClassRoomRosterWindow(
                    activity,
                    activity.currentPageIndex,
                    activity.bottomBarOffset,
                    activity.classId,
                    activity.schoolId,
                    activity.courseId,
                    activity.roomIdentity.value,  activity.memberRole,
                    activity.userId, RoomBasicCompat.current()?.classInfo
                )
                // The refresh listener wraps this menu listener.
                activity.rosterWindow!!.refreshListener = RecoverPosHandler(this@ClassRoomActivityRightMenuListener)
            }
            activity.rosterWindow?.let {
                val mainLayout = ClassRoomActivity.getMenuFrameLayout(activity)
                it.showAtAnchor(
                    mainLayout, 3, 4,
                    (-ScreenUtil.dip2Px(20) - ScreenUtil.dip2Px(46)),
                    0
                )
            }
        }
    }

    /**
     * Returns the view to scale 1 everywhere the scale is held: in the helper, in scaleState and
     * the view, and in the bounds; listeners then get onScale(1f) followed by onScaleReset.
     */
    override fun onScaleReset() {
        activity.gestureViewController?.let {
            it.scaleGestureHelper.savedScale = 1f
            it.scaleGestureHelper.currentScale = 1f
            val state = it.scaleState
            state.scale = 1f
            state.view.scaleX = 1f
            state.view.scaleY = 1f
            // Setting previousScale equal to scale makes the next gesture measure its change from
            // 1.
            state.previousScale = state.scale
            it.boundsHelper.applyScale(1f)
            it.scaleListener?.onScale(1f)
            it.scaleListener?.onScaleReset()
        }

    }

    override fun onScreenShared() {
        activity.eventHandler?.let {
            // The callback gets the event handler, this listener and the current containerVisible
            // flag.
            ScreenSharedCallback(it, this).invoke(it.containerVisible)
        }
    }

    /**
     * When checked, this sets drawMode to 0, shows the chat container and updates the unread
     * badge; when unchecked, it returns the pager to its first tab.
     */
    override fun onSession(chatView: CheckBox) {
        ClassRoomActivity.finishRoomSession(activity)
        if (chatView.isChecked) {
            val size = activity.unreadQuestionCount
            activity.drawMode = 0
            val controller = activity.rightMenuController
            // With 0 unread questions the badge is hidden; with 3 it shows "3".
            if (size == 0) {
                controller?.mClassRoomUnreadCountTv?.visibility = View.GONE
                activity.chatContainer?.visibility = View.VISIBLE
            } else {
                controller?.mClassRoomUnreadCountTv?.visibility = View.VISIBLE
                activity.rightMenuController?.mClassRoomUnreadCountTv?.text =
                    activity.unreadQuestionCount.toString()
                activity.chatContainer?.visibility = View.VISIBLE
            }
            val chatFragment = activity.tabPager?.adapter?.fragmentCache?.get(0) as ClassRoomChatFragment? // made when the pager first lays out
        } else {
            activity.tabPager?.let {
                val adapter = it.itemViewPagers?.adapter as TabPager.TabFragmentAdapter
                // With the two tabs from initTabPager the size is 2, so unchecking selects the
                // chat tab at index 0.
                if (adapter.items.size > 1) {
                    activity.tabPager?.itemViewPagers?.setCurrentItem(0)
                }
            }
        }
    }
    override fun onSetting(settingView: CheckBox) {
        ClassRoomActivity.finishRoomSession(activity)
        if (settingView.isChecked) {
            if (activity.isDestroyedOrFinishing()) return
            // Unlike the other windows, a new setting window is built on every checked press,
            // replacing the previous reference.
            activity.settingWindow = ClassRoomSettingWindow(activity, activity.roomIdentity.value)
            activity.settingWindow?.let {
                it.listener = activity.settingListener
                it.showAtAnchor(
                    activity.menuFrameLayout,
                    3,
                    4,
                    -ScreenUtil.dip2Px(66),
                    0
                )
            }
        }
    }


}
