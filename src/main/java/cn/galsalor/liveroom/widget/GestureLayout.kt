/*
 * A FrameLayout that passes every intercepted touch to a ScaleGestureDetector, tracking a pinch
 * scale held between 1 and 3. It takes the touch stream from its children once zoomed or while a
 * multi-finger gesture goes on. Scale factors within getSamsungOffset() of 1 count as no pinch.
 */
package cn.galsalor.liveroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import app.evaluate.getSamsungOffset

class GestureLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    var scaleGestureDetector: ScaleGestureDetector
    /**
     * Scale committed when the last pinch ended; onScale multiplies it by the running factor.
     */
    var tempScale = 1f
    var scale = 1f
    var prePointerCount = 1//上一次手指数量

    var onScaleGestureListener: ScaleGestureDetector.OnScaleGestureListener = object : ScaleGestureDetector.OnScaleGestureListener {

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            //缩放系数在偏移范围内时不缩放
            if (getSamsungOffset() != 0F && detector.scaleFactor >= 1 - getSamsungOffset() && detector.scaleFactor <= 1.0f + getSamsungOffset()) {
                return false
            }
            //放大系数
            val tempFloat = tempScale * detector.scaleFactor
            // Because onScale returns false, the detector keeps its factor relative to the pinch
            // start, so tempScale times the factor is the total. From 2, a factor of 1.2 gives
            // 2.4, a factor of 2 gives 4 clamped to 3, and a factor of 0.4 gives 0.8 raised to 1.
            when {
                tempFloat < 1 -> {
                    scale = 1f
                }
                tempFloat in 1f..3f -> scale = tempFloat
                else -> {
                    scale = 3f
                }
            }
            return false
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            tempScale = scale
        }
    }

    init {
        scaleGestureDetector = ScaleGestureDetector(context, onScaleGestureListener)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(ev)
        // With no pinch detected (a factor of 1, or within the offset) and no zoom, the layout
        // intercepts like a plain FrameLayout.
        if (scaleGestureDetector.scaleFactor == 1f || (scaleGestureDetector.scaleFactor >= 1 - getSamsungOffset() && scaleGestureDetector.scaleFactor <= 1.0f + getSamsungOffset())) {
            if (scale == 1f) {
                prePointerCount = ev.pointerCount
                return super.onInterceptTouchEvent(ev)
            }
        }

        // Once zoomed or pinching, single-finger events and the first step from one to two fingers
        // still take the normal route. Any other multi-finger event is taken from the children.
        return if (ev.pointerCount == 1 || (prePointerCount == 1 && ev.pointerCount == 2)) {
            prePointerCount = ev.pointerCount
            super.onInterceptTouchEvent(ev)
        } else {
            prePointerCount = ev.pointerCount
            true
        }
    }
}
