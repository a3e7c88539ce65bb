/*
 * Shows a drifting watermark as the background of this text view. Becoming visible posts a
 * runnable after 2000 ms. Each run invalidates MovingTextDrawable, sets it as the background
 * again, and reposts itself every 300 ms while a drawable exists and the view is visible;
 * otherwise it clears the queue. Hiding or detaching the view removes all pending callbacks. Each
 * draw moves the text one pixel diagonally and wraps it back near the edge.
 */
package cn.galsalor.liveroom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * 课堂水印
 */
class WaterMarkLayer(context: Context, attrs: AttributeSet): AppCompatTextView(context, attrs) {

    var drawable:MovingTextDrawable? = null
    /**
     * The no-argument Handler binds to the looper of the creating thread, so runnables run on the
     * thread that built the view.
     */
    val mHandler = Handler()
    val runnable: Runnable = object : Runnable {
        override fun run() {
            drawable?.let {
                it.invalidateSelf()
                setBackgroundDrawable(it)
            }
            // This checks the view's own visibility field, not the visibility passed to
            // onVisibilityChanged.
            if (drawable != null && visibility == View.VISIBLE) {
                mHandler.postDelayed(this, 300)
            } else {
                mHandler.removeCallbacksAndMessages(null)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * This also fires when an ancestor's visibility changes; visibility is the value for
     * changedView.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            mHandler.postDelayed(runnable, 2000)
        } else {
            mHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * texts must not be empty, because draw measures texts[0]. Every entry is drawn at the same
     * point. angle is in degrees around the canvas origin.
     */
    class MovingTextDrawable(
            context: Context,
            private val texts:List<String>,
            private val angle:Float,
            private val textSize:Float):Drawable() {
        private val paint = Paint()
        private var offsetX = 0F
        private var offsetY = 0F
        override fun setAlpha(alpha: Int) {

        }

        /**
         * setAlpha and setColorFilter do nothing, and the opacity is reported as unknown.
         */
        override fun getOpacity(): Int = PixelFormat.UNKNOWN

        override fun setColorFilter(colorFilter: ColorFilter?) {

        }

        override fun draw(canvas: Canvas) {
            val width = bounds.right.toFloat()
            val height = bounds.bottom.toFloat()
            canvas.drawColor(Color.TRANSPARENT)
            paint.apply {
                color = Color.parseColor("#50AEAEAE")
                isAntiAlias = true
                textSize = this@MovingTextDrawable.textSize
            }
            canvas.save()
            canvas.rotate(angle)
            val measureText = paint.measureText(texts[0])
            // Zero means the position is not placed yet. Each axis starts at a random value
            // between 0 and width minus the first text's width.
            if (offsetX == 0F) {
                offsetX = (Math.random() * (width - measureText)).toFloat()
            }
            if (offsetY == 0F) {
                offsetY = (Math.random() * (width - measureText)).toFloat()
            }
            // A black stroke is drawn first and the fill on top, which gives each text an outline.
            // The fill settings restore textSize and style for the next pass.
            texts.forEach {
                paint.apply {
                    strokeWidth = 2f
                    color = Color.BLACK
                    style = Paint.Style.STROKE
                }
                canvas.drawText(it, offsetX, offsetY, paint)
                paint.apply {
                    color = Color.parseColor("#50AEAEAE")
                    isAntiAlias = true
                    textSize = this@MovingTextDrawable.textSize
                    style = Paint.Style.FILL
                }
                canvas.drawText(it, offsetX, offsetY, paint)
            }
            // Wrapping resets to 1 rather than 0, so the random start is not rolled again. With
            // width 500 and text width 120, offsetX climbs to 380 and then restarts at 1; offsetY
            // wraps at height − textSize.
            offsetX += 1F
            offsetY += 1F
            if (offsetX >= width - measureText) {
                offsetX = 1F
            }
            if (offsetY >= height - textSize) {
                offsetY = 1F
            }
            canvas.restore()
        }
    }
}
