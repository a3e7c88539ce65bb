/*
 * A callback for orientation changes relayed by OrientationManager. The Configuration it receives
 * may be null.
 */
package com.galsalor.screenrecoder.widget

import android.content.res.Configuration

/**
 * Registered with OrientationManager; called with the Configuration of each orientation broadcast.
 */
interface onConfigurationListener {
    fun configuration(newnewConfig: Configuration?)
}
