/*
 * Shows or hides desk screen sharing from the classroom's right menu. Hiding only delegates to the
 * controller. Showing is refused with a toast while any open document is a screencast view;
 * otherwise it reveals the activity's shared-screen container, gives the controller the room
 * controller, context and container, then inflates the sharing layout and starts its shared view
 * with a listener bound to the same controller.
 */
package cn.galsalor.liveroom

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import cn.galsalor.commonview.utils.ToastUtils
import com.galsalor.screenrecoder.widget.shared.SharedView
import app.classroom.video.DeskScreenSharedController
import app.classroom.video.ScreenShareListener
import app.document.DocumentScreencastView

internal class ScreenSharedCallback(private val sharedController: DeskScreenSharedController, private val listener: ClassRoomActivityRightMenuListener) : (Boolean) -> Unit{
    override fun invoke(hide: Boolean) {
        if (hide) {
            sharedController.hide()
        } else {
            var hasScreencast = false
            // With no drawing view controller this block is skipped and the flag stays false, so
            // sharing goes ahead.
            listener.activity.drawingViewController?.apply {
                for (value in documentMap.values) {
                    if (value is DocumentScreencastView) {
                        hasScreencast = true
                        break
                    }
                }
            }
            if (hasScreencast) {
                ToastUtils.show(listener.activity.getString(R.string.classroom_close_screencast))
                return
            }
            val activity = listener.activity
            val container = activity.class_in_screen_shared
            val liveRoomController = listener.activity.liveRoomController
            container.visibility = View.VISIBLE
            // These three fields are set before the layout is inflated and the shared view is
            // initialised below.
            sharedController.liveRoomController = liveRoomController
            sharedController.context = activity
            sharedController.container = container
            // Inflate the shared screen layout into the container and bind its SharedView
            val root = LayoutInflater.from(activity).inflate(R.layout.cm_screen_shared, sharedController.container, true) as FrameLayout
            val sharedView = root.findViewById<SharedView>(R.id.eeo_shared)
            sharedController.sharedView = sharedView
            sharedController.containerVisible = true
            sharedView?.init(activity, ScreenShareListener(sharedController))
        }
    }
}
