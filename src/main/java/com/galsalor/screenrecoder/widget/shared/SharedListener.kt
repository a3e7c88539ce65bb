/*
 * The callback contract for a shared view's output: each frame, the start size and the stop.
 */
package com.galsalor.screenrecoder.widget.shared

/**
 * What a BaseSharedView reports: sharing started (with the output size, again after a rotation),
 * stopped, and each encoded frame.
 */
interface SharedListener {
    fun sharedData(data: ByteArray?)

    fun onStart(width: Int, height: Int)

    fun onStop()
}
