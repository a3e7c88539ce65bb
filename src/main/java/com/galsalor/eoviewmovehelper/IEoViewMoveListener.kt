package com.galsalor.eoviewmovehelper

import android.content.Context

/**
 * Told by an EoViewMoveHelperView about a drag or resize of its parent: start, each move and the end,
 * with the parent's new bounds in its parent's coordinates; also when the parent is raised above its
 * siblings and when a temporary outline view should go.
 */
interface IEoViewMoveListener {
    fun initTemporaryView(ctx: Context): IEoViewMoveListener

    fun onViewMoveStart(viewMoveHelperView: EoViewMoveHelperView, left: Float, top: Float, right: Float, bottom: Float)

    fun onViewMoving(viewMoveHelperView: EoViewMoveHelperView, left: Float, top: Float, right: Float, bottom: Float)

    fun onViewMoveEnd(viewMoveHelperView: EoViewMoveHelperView, left: Float, top: Float, right: Float, bottom: Float)

    fun onViewZChange(viewMoveHelperView: EoViewMoveHelperView)

    fun onRemoveTemporaryView(viewMoveHelperView: EoViewMoveHelperView)
}
