// Callbacks from the recorder service to the app: status changes, errors and encoded frames.
package com.galsalor.screenrecoder.aidl;

import com.galsalor.screenrecoder.aidl.ErrorInfo;
import com.galsalor.screenrecoder.aidl.ScreenRecoderInfo;

oneway interface ScreenRecoderListener {
    void onStartStatus();
    void onStopStatus();
    void onError(in ErrorInfo errorInfo);
    void onScreenRecoderInfo(in ScreenRecoderInfo info);
}
