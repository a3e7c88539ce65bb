/*
 * Shows the shared edb popup, when the activity returns one, centred on the activity's root view
 * group with offsets of 5 dip and one twentieth of the screen width.
 */
package cn.galsalor.liveroom

import android.view.Gravity
import cn.galsalor.common.util.ScreenUtil

/**
 * 在根布局中央显示保存 edb 的窗口
 *
 * @property activity ClassRoomActivity
 */
class ClassRoomSaveEdbWindowAction(private val activity: ClassRoomActivity) : () -> Unit {

    override fun invoke() {
        val edbWindow = ClassRoomActivity.getShareEdbWindow(activity)
        edbWindow?.showAtLocation(activity.rootViewGroup, Gravity.CENTER, ScreenUtil.dip2Px(5), ScreenUtil.getScreenWidth() / 20)
    }
}
