package com.galsalor.screenrecoder.aidl;

parcelable ErrorInfo;
