/*
 * Carries one recording's settings across the service boundary as seven ints with no names on the
 * wire. Because of that, writeToParcel and the Parcel constructor must list the fields in the same
 * order.
 */
package com.galsalor.screenrecoder.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Output settings of one recording: codecType (2 = MediaCodec preference, otherwise the default
 * recorder), size and dpi of the virtual display, bit rate, encoder frame rate and captured frames per
 * second.
 */
public class ScreenRecoderConfig implements Parcelable {
    public int codecType;
    public int width;
    public int height;
    public int dpi;
    public int framebit;
    public int framerate;
    public int video_fps;

    public ScreenRecoderConfig() {
    }

    protected ScreenRecoderConfig(Parcel in) {
        // This read order must match writeToParcel exactly; a field added to only one of the two
        // would shift every later value.
        codecType = in.readInt();
        width = in.readInt();
        height = in.readInt();
        dpi = in.readInt();
        framebit = in.readInt();
        framerate = in.readInt();
        video_fps = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(codecType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(dpi);
        dest.writeInt(framebit);
        dest.writeInt(framerate);
        dest.writeInt(video_fps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stub.onTransact uses CREATOR to rebuild the config in the service process when startRecoder
     * is called.
     */
    public static final Creator<ScreenRecoderConfig> CREATOR = new Creator<ScreenRecoderConfig>() {
        @Override
        public ScreenRecoderConfig createFromParcel(Parcel in) {
            return new ScreenRecoderConfig(in);
        }

        @Override
        public ScreenRecoderConfig[] newArray(int size) {
            return new ScreenRecoderConfig[size];
        }
    };
}
