/*
 * Declares what a screen capture engine offers: Rx streams for start, stop, cancel, error and
 * screen data, and control calls. It also covers a permission round trip, where requestPermission
 * launches a prompt and onActivityResult receives its answer.
 */
package com.galsalor.screenrecoder.codec

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.reactivex.Observable
import java.io.File

interface EEOCaptureEngine {

    fun onCancel(): Observable<Unit>

    fun onError(): Observable<Exception>
    fun onScreenInfo(): Observable<ByteArray>?
    fun onStart(): Observable<Unit>
    fun onStop(): Observable<File>

    fun start(context: Context)
    fun stop()
    fun cancel()

    fun isStarted(): Boolean
    fun orientationChanged(width: Int, height: Int)
    fun requestPermission(context: Activity, requestCode: Int)
    fun onActivityResult(context: Context, resultCode: Int, data: Intent?)
}
