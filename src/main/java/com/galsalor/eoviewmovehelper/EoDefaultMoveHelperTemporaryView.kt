/*
 * Draws a rectangular outline, four lines along the view's edges with a transparent fill, used as
 * the placeholder frame during a drag. It redraws itself when its size changes, so resizing
 * through layout params is enough to update the frame. The stroke width starts at 10 when built
 * with three arguments and can be changed through setTemporaryView.
 */
package com.galsalor.eoviewmovehelper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class EoDefaultMoveHelperTemporaryView : View {

    private var paint: Paint = Paint()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        paint = Paint()
        paint.color = Color.BLACK
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 10f
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each line's stroke is centred on it, so on the edges at 0 half the stroke falls outside
        // the view; the right and bottom lines sit at size minus 1.
        canvas?.let {
            it.drawColor(Color.TRANSPARENT)
            it.drawLine(0f, 0f, measuredWidth.toFloat(), 0f, paint)
            it.drawLine(0f, 0f, 0f, measuredHeight.toFloat(), paint)
            it.drawLine(
                (measuredWidth - 1).toFloat(),
                0f,
                (measuredWidth - 1).toFloat(),
                measuredHeight.toFloat(),
                paint
            )
            it.drawLine(
                1f,
                (measuredHeight - 1).toFloat(),
                (measuredWidth - 1).toFloat(),
                (measuredHeight - 1).toFloat(),
                paint
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Layout-driven resizes during a drag trigger a redraw so the outline matches the new
        // bounds.
        postInvalidate()
    }

    fun setTemporaryView(borderSize: Float) {
        // Only the paint changes here; the new width appears at the next draw, for example the
        // next size change.
        paint.strokeWidth = borderSize
    }
}
