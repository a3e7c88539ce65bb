/*
 * Animates a view to new bounds by driving its margin layout params from a 0 to 1 animator over
 * 150 ms. The starting margins and size are captured once. Each frame interpolates left, top,
 * width and height linearly and reassigns the params so layout runs again.
 */
package com.galsalor.eoviewmovehelper

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

object EoViewMoveUtlis {
    private const val DURATION_MS = 150L

    /**
     * Moves and sizes view (through its MarginLayoutParams) to the given bounds in its parent, animated
     * from where it is now. A top above topMargin is put at topMargin, keeping the height.
     */
    @JvmStatic
    @JvmOverloads
    fun moveViewAnimator(view: View, left: Float, top: Float, right: Float, bottom: Float, topMargin: Float = 0f) {
        // A view whose params carry no margins is left alone and no animation starts.
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val height = bottom - top
        // Example: top 20, bottom 220 and topMargin 50 end the view at top 50 with height 200, so
        // its bottom lands at 250.
        val toTop = if (top < topMargin) topMargin else top
        val fromLeft = params.leftMargin.toFloat()
        val fromTop = params.topMargin.toFloat()
        // MATCH_PARENT, WRAP_CONTENT (both negative) and 0 fall back to the measured size, so the
        // animation starts from what is on screen.
        val fromWidth = (if (params.width > 0) params.width else view.width).toFloat()
        val fromHeight = (if (params.height > 0) params.height else view.height).toFloat()
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = DURATION_MS
        animator.addUpdateListener {
            val f = it.animatedValue as Float
            // the view's params of the moment: a parent the view was added to since has put its own type in
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return@addUpdateListener
            params.leftMargin = (fromLeft + (left - fromLeft) * f).toInt()
            params.topMargin = (fromTop + (toTop - fromTop) * f).toInt()
            params.width = (fromWidth + (right - left - fromWidth) * f).toInt()
            params.height = (fromHeight + (height - fromHeight) * f).toInt()
            // Setting layoutParams requests a layout, which applies the new margins and size for
            // this frame.
            view.layoutParams = params
        }
        animator.start()
    }
}
