/*
 * Puts a touch listener on viewGroup that sends one-finger touches to a pan detector and
 * multi-finger touches to zoom and pan detectors. After each multi-finger event it copies the zoom
 * scale into the drag bounds and into GestureLayout.scale. A pinch that ends below 1 snaps back to
 * 1.
 */
package cn.galsalor.liveroom.widget

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.live.view.DragGestureListener
import app.live.view.PinchZoomListener
import app.live.view.TouchGestureDetector
import app.live.view.ZoomGestureDetector

class GestureViewController(private val context: Context, @JvmField val targetView: View, @JvmField val viewGroup: ViewGroup) {
    private var singleFinger = true
    val scaleState: PinchZoomListener = PinchZoomListener(targetView)
    val boundsHelper = DragGestureListener(targetView, viewGroup)
    val scaleGestureHelper = ZoomGestureDetector(context, scaleState)
    private val panGestureHelper = TouchGestureDetector(context, boundsHelper)

    init {
        // A non-clickable target does not consume touches, so they are left to viewGroup's
        // listener.
        targetView.isClickable = false
        viewGroup.setOnTouchListener { view, event ->
            if (event.pointerCount == 1 && singleFinger) { // 单手指拖动
                // Only the first event of a stream lands here, because singleFinger is cleared at
                // once. Later events, even with one finger, go to the next branch until an
                // ACTION_UP sets singleFinger again.
                panGestureHelper.onTouchEvent(event)
                singleFinger = false
                true
            } else if (event.pointerCount == 2 || !singleFinger) {
                singleFinger = event.action == MotionEvent.ACTION_UP
                //双手指放大功能执行完成 必须手指都抬起才不进入这个if
                if (singleFinger && scaleState.zooming && scaleState.previousScale < 1) {
                    // 缩小到 1 倍以下时恢复原始大小
                    scaleState.scale = 1f
                    // scaleX is set to a literal 1 and scaleY to scale, which was just set to 1,
                    // so both axes return to normal and the next pinch starts from 1.
                    scaleState.view.scaleX = 1f
                    scaleState.view.scaleY = scaleState.scale
                    scaleState.previousScale = scaleState.scale
                }
                // The scale is pushed to the drag bounds and to the layout on every multi-finger
                // event, and the cast below requires viewGroup to be a GestureLayout.
                boundsHelper.applyScale(scaleState.scale)
                (view as GestureLayout).scale = scaleState.scale
                // The pan detector sees the event only when the zoom detector returns false.
                scaleGestureHelper.onTouchEvent(event) || panGestureHelper.onTouchEvent(event)
            } else {
                false
            }
        }
    }

    interface OnScaleListener {
        fun onScale(scale: Float)

        fun onScaleEnd(scale: Float)

        /**
         * 最大放大倍率
         */
        fun onMaxScale(scale: Float)

        /**
         * 缩放恢复正常
         */
        fun onScaleReset()
    }

    var scaleListener: OnScaleListener? = null
}
