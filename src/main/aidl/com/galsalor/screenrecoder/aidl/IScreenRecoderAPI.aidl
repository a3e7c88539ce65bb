// The recorder service's API, bound by ScreenRecoderManager with action com.galsalor.screenrecoder.action.init.
package com.galsalor.screenrecoder.aidl;

import com.galsalor.screenrecoder.aidl.ScreenRecoderConfig;
import com.galsalor.screenrecoder.aidl.ScreenRecoderListener;

interface IScreenRecoderAPI {
    void setRecoderListener(ScreenRecoderListener listener);
    void startRecoder(in ScreenRecoderConfig config);
    void stopRecoder();
}
