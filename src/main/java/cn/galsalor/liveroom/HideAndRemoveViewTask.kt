/*
 * Hides the notice added by RoomRestoreTask and removes it from the activity's menu frame layout.
 */
package cn.galsalor.liveroom

import android.view.View
import android.widget.TextView
import java.lang.Runnable

internal class HideAndRemoveViewTask(
    private val view: TextView, private val task: RoomRestoreTask
) : Runnable {
    override fun run() {
        view.visibility = View.GONE
        ClassRoomActivity.getMenuFrameLayout(task.activity).removeView(view)
    }

}
