package com.galsalor.screenrecoder.codec.recoder;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjection;

/**
 * A screen recorder made by ScreenRecoderFactory: MediaEncoder (MediaCodec) or ImageEncoder (soft codec).
 * init takes the projection (or a DisplayManager when there is none) and the virtual display size.
 */
public interface IScreenRecoder {
    void init(MediaProjection projection, DisplayManager displayManager, int screenWidth, int screenHeight, int screenDpi);

    void setSaveFilePath(String path, boolean status);

    void setContext(Context context);

    void setOnScreenCallBack(OnScreenCallBack onScreenCallBack);

    void setVideoFrameRate(int rate);

    void setVideoBit(int bit);

    void setVideoFPS(int fps);

    void startRecoder();

    void stopRecoder();
}
