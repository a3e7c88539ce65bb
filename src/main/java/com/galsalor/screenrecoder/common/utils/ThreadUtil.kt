/*
 * Sends a callback to the main thread, running it directly when the caller is already there.
 */
package com.galsalor.screenrecoder.common.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs a task on the main thread: at once when called there, otherwise posted to the main looper.
 */
object ThreadUtil {
    /**
     * Created on first use. Tasks posted through it run on the main looper in the order they were
     * posted.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    interface ThreadTask {
        fun doOnTargetThread()
    }

    @JvmStatic
    fun runOnUI(task: ThreadTask) {
        // A thread with no looper has a null myLooper() and so takes the posting branch. The
        // inline branch returns only after the task has finished.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.doOnTargetThread()
        } else {
            mainHandler.post { task.doOnTargetThread() }
        }
    }
}
