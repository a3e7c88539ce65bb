/*
 * Gives an open, no-op implementation of every IEoViewMoveListener callback, so subclasses
 * override only the events they need. initTemporaryView returns this without keeping the context,
 * so no temporary outline is ever shown unless a subclass adds one.
 */
package com.galsalor.eoviewmovehelper

import android.content.Context

open class EoSimpleViewMoveListener : IEoViewMoveListener {
    override fun initTemporaryView(ctx: Context): IEoViewMoveListener {
        return this
    }

    override fun onViewMoveEnd(
        viewMoveHelperView: EoViewMoveHelperView,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
    }

    override fun onViewMoveStart(
        viewMoveHelperView: EoViewMoveHelperView,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
    }

    override fun onViewMoving(
        viewMoveHelperView: EoViewMoveHelperView,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
    }

    override fun onViewZChange(viewMoveHelperView: EoViewMoveHelperView) {
    }

    override fun onRemoveTemporaryView(viewMoveHelperView: EoViewMoveHelperView) {
    }
}
