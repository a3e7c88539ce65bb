/*
 * Callback contract through which the manager reports recording start, stop, errors and recording
 * info.
 */
package com.galsalor.screenrecoder

import com.galsalor.screenrecoder.aidl.ErrorInfo
import com.galsalor.screenrecoder.aidl.ScreenRecoderInfo

/**
 * 回调反馈给调用者。
 */
interface IScreenRecoderListener {
    fun onStartStatus()
    fun onStopStatus()
    fun onError(errorInfo: ErrorInfo?)

    fun onScreenRecoderInfo(info: ScreenRecoderInfo)

}
