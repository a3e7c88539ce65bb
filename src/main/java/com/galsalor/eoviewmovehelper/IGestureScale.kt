package com.galsalor.eoviewmovehelper

/**
 * The zoom of the area the moved view lives in: finger movement is divided by it to get layout units.
 */
interface IGestureScale {
    fun getGestureScale(): Float
}
