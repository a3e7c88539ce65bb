/*
 * Shows a temporary outline view in the grandparent of the dragged view while it moves, then
 * animates the real parent to the final bounds. initTemporaryView must be called first, since the
 * lazily created outline needs the stored context. On move start the outline is re-added to the
 * grandparent above every sibling's z; each moving event resizes it through margins and size; on
 * move end it is removed and EoViewMoveUtlis.moveViewAnimator moves selfParent to the given left,
 * top, right and bottom. The same outline instance is reused across drags, and z changes are
 * ignored.
 */
package com.galsalor.eoviewmovehelper

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.roundToInt

class EoDefaultViewMoveListener : IEoViewMoveListener {

    private lateinit var ctx: Context


    /**
     * 临时移动view
     */
    private var temporaryView: EoDefaultMoveHelperTemporaryView? = null
        get() {
            if (field == null) {
                field = EoDefaultMoveHelperTemporaryView(ctx)
                field!!.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            return field
        }

    /**
     * Turns edge coordinates into margins and size; left 10, top 20, right 110, bottom 70 gives
     * margins 10 and 20 with a 100x50 view, and the right and bottom margins take the raw 110 and
     * 70.
     */
    private fun setLayoutBounds(
        params: ViewGroup.MarginLayoutParams,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
        params.leftMargin = left.roundToInt()
        params.topMargin = top.roundToInt()
        params.width = (right - left).roundToInt()
        params.height = (bottom - top).roundToInt()
        params.rightMargin = right.roundToInt()
        params.bottomMargin = bottom.roundToInt()
        temporaryView!!.layoutParams = params
    }

    /**
     * 设置临时view样式
     * @param borderSize Float
     */
    fun setTemporaryView(borderSize: Float) {
        temporaryView!!.setTemporaryView(borderSize)
    }

    override fun initTemporaryView(ctx: Context): IEoViewMoveListener {
        this.ctx = ctx
        // Reads the property only to force the outline's lazy creation while the context is known.
        temporaryView
        return this
    }

    override fun onRemoveTemporaryView(viewMoveHelperView: EoViewMoveHelperView) {
        val selfGrandpa = viewMoveHelperView.selfGrandpa
        selfGrandpa.removeView(temporaryView)
    }

    override fun onViewMoveEnd(
        viewMoveHelperView: EoViewMoveHelperView,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
        // The cast holds because the outline starts with FrameLayout.LayoutParams, which extend
        // MarginLayoutParams.
        val params = temporaryView!!.layoutParams as ViewGroup.MarginLayoutParams
        setLayoutBounds(params, left, top, right, bottom)
        val selfGrandpa = viewMoveHelperView.selfGrandpa
        selfGrandpa.removeView(temporaryView)
        //确定最终位置
        EoViewMoveUtlis.moveViewAnimator(
            viewMoveHelperView.selfParent,
            left, top, right, bottom, viewMoveHelperView.topMargin
        )
    }

    override fun onViewMoveStart(
        viewMoveHelperView: EoViewMoveHelperView,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
        val selfGrandpa = viewMoveHelperView.selfGrandpa
        // Removing first keeps addView from failing if a previous drag left the outline attached,
        // since a view may have only one parent.
        selfGrandpa.removeView(temporaryView)

        val params = temporaryView!!.layoutParams as ViewGroup.MarginLayoutParams
        setLayoutBounds(params, left, top, right, bottom)
        val selfGrandpaMaxZIndex = viewMoveHelperView.selfGrandpaMaxZIndex
        // One above the grandparent's highest z so the outline draws over every sibling.
        temporaryView!!.z = selfGrandpaMaxZIndex + 1f
        selfGrandpa.addView(temporaryView)
    }

    override fun onViewMoving(
        viewMoveHelperView: EoViewMoveHelperView,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
        val params = temporaryView!!.layoutParams as ViewGroup.MarginLayoutParams
        setLayoutBounds(params, left, top, right, bottom)
    }

    override fun onViewZChange(viewMoveHelperView: EoViewMoveHelperView) {

    }
}
