package com.galsalor.screenrecoder.aidl;

parcelable ScreenRecoderConfig;
