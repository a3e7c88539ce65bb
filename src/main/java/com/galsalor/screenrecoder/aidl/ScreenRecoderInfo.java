/*
 * Wraps one frame's bytes so they can cross Binder as a single length-prefixed byte array.
 */
package com.galsalor.screenrecoder.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One encoded H.264 frame from the recorder service.
 */
public class ScreenRecoderInfo implements Parcelable {
    public byte[] bytes;

    public ScreenRecoderInfo(byte[] bytes) {
        this.bytes = bytes;
    }

    protected ScreenRecoderInfo(Parcel in) {
        // createByteArray reads back the length and bytes written by writeByteArray, and gives
        // null when null was written.
        bytes = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(bytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is what rebuilds a frame on the receiving side of a Binder call.
     */
    public static final Creator<ScreenRecoderInfo> CREATOR = new Creator<ScreenRecoderInfo>() {
        @Override
        public ScreenRecoderInfo createFromParcel(Parcel in) {
            return new ScreenRecoderInfo(in);
        }

        @Override
        public ScreenRecoderInfo[] newArray(int size) {
            return new ScreenRecoderInfo[size];
        }
    };
}
