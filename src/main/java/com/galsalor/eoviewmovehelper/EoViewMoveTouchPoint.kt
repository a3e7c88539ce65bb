/*
 * Hit-test result for a single touch, each value naming the region of the view where it landed.
 */
package com.galsalor.eoviewmovehelper

/**
 * Where a touch landed on an EoViewMoveHelperView: a corner (resize), the top strip (move), the middle
 * (passed on) or a rectangle set with setNoTouchRect (passed on).
 */
enum class EoViewMoveTouchPoint {
    LEFT_TOP,
    RIGHT_TOP,
    LEFT_BOTTOM,
    RIGHT_BOTTOM,
    CENTER_TOP,
    CENTER,
    NO_TOUCH_RECT
}
