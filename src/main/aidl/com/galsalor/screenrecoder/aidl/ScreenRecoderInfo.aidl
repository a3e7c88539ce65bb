package com.galsalor.screenrecoder.aidl;

parcelable ScreenRecoderInfo;
