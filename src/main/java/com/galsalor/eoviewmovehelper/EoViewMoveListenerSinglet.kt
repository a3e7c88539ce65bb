/*
 * Holds one lazily created EoDefaultViewMoveListener shared by all callers.
 */
package com.galsalor.eoviewmovehelper

object EoViewMoveListenerSinglet {
    val eoDefaultViewMoveListener: EoDefaultViewMoveListener by lazy { EoDefaultViewMoveListener() }
}
