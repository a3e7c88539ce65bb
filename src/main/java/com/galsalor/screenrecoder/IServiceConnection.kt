package com.galsalor.screenrecoder

import android.content.ComponentName

/**
 * Tells the caller of ScreenRecoderManager.init when the recorder service is bound and when it is lost.
 */
interface IServiceConnection {
    fun onServiceConnected(name: ComponentName?)

    fun onServiceDisconnected(name: ComponentName?)
}
