package com.galsalor.screenrecoder.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error of the recorder: a code and a message. It is an Exception so the capture engine can put it
 * on its error stream, and a Parcelable so the service can hand it to the app (ScreenRecoderListener).
 */
public class ErrorInfo extends Exception implements Parcelable {
    public int errCode;
    public String errMsg;

    public ErrorInfo(int errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    protected ErrorInfo(Parcel in) {
        this(in.readInt(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
        dest.writeString(errMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ErrorInfo> CREATOR = new Creator<ErrorInfo>() {
        @Override
        public ErrorInfo createFromParcel(Parcel in) {
            return new ErrorInfo(in);
        }

        @Override
        public ErrorInfo[] newArray(int size) {
            return new ErrorInfo[size];
        }
    };
}
