package com.galsalor.screenrecoder.codec.recoder;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Output of an IScreenRecoder: encoded frames, errors, a captured bitmap and the file it saves to.
 */
public interface OnScreenCallBack {
    void onScreenInfo(byte[] bytes);

    void onError(Exception e);

    void onCutScreen(Bitmap bitmap);

    void onSaveFile(File saveFilePath);
}
