/*
 * Shows a laser-pen image over the container and moves it to the points carried by each
 * LaserPenData, scaled by the window size. The image view is created hidden on first use, with its
 * size taken from penScale at that moment. Each setUdpLaserPenData call cancels the previous job,
 * positions the view on the main thread, then hides it after one second.
 */
package cn.galsalor.liveroom.controllers

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.classroom.video.ViewContext
import cn.galsalor.liveroom.R
import cn.galsalor.protocol.liveroom.LaserPenData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UdpLaserPenController : ViewContext() {
    private val tag = UdpLaserPenController::class.java.simpleName

    /** 激光笔位置控制  */
    // 当前的缩放系数
    var penScale = 0f

    /** 当前窗口的宽度和高度  */
    var ratioX = 0
    var ratioY = 0

    /**
     * 激光笔视图
     */
    val laserPenView by lazy {
        val itemView = ImageView(context)
        itemView.tag = tag
        itemView.setImageResource(R.drawable.cur_r)
        // The size is fixed when the view is first created. For example, a penScale of 1.5 gives
        // 48 px, and later changes to penScale only shift the centering offset.
        val penSize = (penScale * 32).toInt()
        val params = FrameLayout.LayoutParams(penSize, penSize)
        params.leftMargin = 0
        params.topMargin = 0
        itemView.layoutParams = params
        itemView.visibility = View.GONE
        container?.addView(itemView)
        itemView
    }

    var updateJob: Job? = null

    /**
     * 更新视图显示的样式
     */
    fun updatePenVisibility(visibility: Int) {
        val params = laserPenView.layoutParams as FrameLayout.LayoutParams
        laserPenView.visibility =
            if (params.leftMargin == 0 && params.topMargin == 0) {
                View.GONE
            } else {
                visibility
            }
    }

    fun setUdpLaserPenData(penData: LaserPenData) {
        // Cancelling the older job also drops its pending hide, so it can't hide the new burst
        // early.
        updateJob?.cancel()
        updateJob = GlobalScope.launch {
            withContext(Dispatchers.Main) {
                // The loop never suspends, so the frame drawn afterwards shows the last point's
                // margins.
                for (point in penData.points) {
                    laserPenView.visibility = View.VISIBLE
                    val laserPenParams = laserPenView.layoutParams as FrameLayout.LayoutParams
                    val penSize = (penScale * 32).toInt()
                    // For example, point.x 0.5 with ratioX 1000 gives 500, and subtracting 16 for
                    // a 32 px pen gives 484, which centers the image on x 500.
                    laserPenParams.leftMargin = (point.x * ratioX).toInt() - penSize / 2
                    laserPenParams.topMargin = (point.y * ratioY).toInt() - penSize / 2
                    laserPenView.layoutParams = laserPenParams
                }
            }

            delay(1000)

            withContext(Dispatchers.Main) {
                laserPenView.visibility = View.GONE
            }
        }
    }
}
