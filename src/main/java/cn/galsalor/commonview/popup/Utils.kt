/*
 * Pixel helpers: dp to px conversion and the system status bar height.
 */
package cn.galsalor.commonview.popup

import android.content.Context

object Utils {
    fun dip2px(context: Context, value: Int): Int {
        val dm = context.resources.displayMetrics
        // Truncates toward zero: for example, 10 dp at density 2.75 gives 27 px.
        return (value * dm.density).toInt()
    }

    fun statusBarHeight(context: Context): Int {
        val resources = context.resources
        // If the platform dimen is absent, the id is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }
}
