/*
 * Callback that takes an optional class recording record. When the record exists, is recording and
 * the local user is a lecturer, it shows an authorization popup in the center of the activity's
 * root view. Null or non-recording input, or any other role, does nothing.
 */
package cn.galsalor.liveroom

import android.view.Gravity
import android.widget.PopupWindow
import app.pencolor.AuthorizeCallbacks
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.storage.database.entity.school.ClassVodEntity

internal class RecordingPopupAction(entity: RoomMemberEntity, private val activity: ClassRoomActivity) : (ClassVodEntity?) -> Unit {
    override fun invoke(r: ClassVodEntity?) {
        if (r != null && r.isRecording()){
            if (activity.roomIdentity == RoomIdentity.LECTURER) {           //是老师才显示
                // The popup is built with the activity's drawing offset, using index 0 and index
                // 1.
                val pop: PopupWindow = AuthorizeCallbacks(activity, activity.drawingOffset[0],activity.drawingOffset[1])
                // The x offset is ScreenUtil.dip2Px(5) and the y offset is a twentieth of the
                // screen width, for example 54 on a 1080-wide screen.
                pop.showAtLocation(activity.rootViewGroup, (Gravity.CENTER),( ScreenUtil.dip2Px( 5)), ScreenUtil.getScreenWidth() / 20)
            }
        }
    }

}
