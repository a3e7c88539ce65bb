/*
 * Paints a divider drawable between RecyclerView rows. By default the drawable is the theme's
 * listDivider, or a drawable id given to the secondary constructor. getItemOffsets reserves room
 * for the divider. onDraw then draws it after each attached child except the last, either beside
 * the child or below it depending on the orientation chosen at construction.
 */
package cn.galsalor.component.basic.ext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

class MDItemDecoration : RecyclerView.ItemDecoration {

    private var divider: Drawable? = null
    private var orientation: Int = 0

    constructor(context: Context, orientation: Int) {
        val ta = context.obtainStyledAttributes(ATRRS)
        this.divider = ta.getDrawable(0)
        ta.recycle()
        // Only the two companion constants are accepted. Any other value throws, so orientation is
        // always one of them afterwards.
        if (orientation == HORIZONTAL_LIST || orientation == VERTICAL_LIST) {
            this.orientation = orientation

        } else {
            throw IllegalArgumentException("invalid orientation")
        }
    }

    constructor(context: Context, orientation: Int, @DrawableRes mDividerId: Int) : this(
        context, orientation
    ) {
        // The primary constructor runs first, so the orientation check still applies and the theme
        // divider is then replaced.
        this.divider = context.getDrawable(mDividerId)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (orientation == HORIZONTAL_LIST) {
            // When no drawable was resolved, the offsets stay zero.
            if (divider != null) {
                outRect[0, 0, 0] = divider!!.intrinsicHeight
            }
        } else {
            if (divider != null) {
                outRect[0, 0, divider!!.intrinsicWidth] = 0
            }
        }
    }


    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == HORIZONTAL_LIST) {
            val top = parent.paddingTop
            val bottom = parent.height - parent.paddingBottom
            val childCount = parent.childCount
            // With 5 attached children, dividers follow indices 0 to 3. With 0 or 1 children, the
            // range is empty and nothing is drawn.
            for (i in 0 until childCount - 1) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // The divider starts at the child's right edge plus its right margin and is the
                // drawable's intrinsic width wide, spanning the parent's padded height.
                val left = child.right + params.rightMargin
                val right = left + divider!!.intrinsicWidth
                divider!!.setBounds(left, top, right, bottom)
                divider!!.draw(c)
            }
        } else {
            drawVertical(c, parent)
        }

    }

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        // The divider spans the parent's width inside its horizontal padding.
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        //少画最后一条
        val childCount = parent.childCount
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            // The divider starts just below the child's bottom margin and is the drawable's
            // intrinsic height tall.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider!!.intrinsicHeight

            divider!!.setBounds(left, top, right, bottom)
            divider!!.draw(c)
        }
    }

    companion object {

        /**
         * Passed to obtainStyledAttributes, so index 0 of the result is listDivider.
         */
        val ATRRS = intArrayOf(android.R.attr.listDivider)

        const val HORIZONTAL_LIST = 0
        const val VERTICAL_LIST = 1
    }
}
