/*
 * Stand-in for bilibili Boxing (com.bilibili:boxing, the media picker library; not served by Maven
 * Central): only the members that the tree's callers use.
 */
package com.bilibili.boxing.model.config;

import android.net.Uri;

/**
 * How a picked image is cropped: where the result goes, its aspect ratio (0 = the source's), its
 * largest size in pixels, and the cropper's bottom controls and free-style frame.
 */
public class BoxingCropOption {
    private final Uri mDestination;
    /**
     * Nothing sets these fields in this stub, so they stay 0 or false; Boxing's own option can set
     * the ratio and the largest size.
     */
    private float mAspectRatioX;
    private float mAspectRatioY;
    private int mMaxWidth;
    private int mMaxHeight;
    private boolean mHideBottomControls;
    private boolean mFreeStyleCropEnabled;

    public BoxingCropOption(Uri destination) {
        mDestination = destination;
    }

    public Uri getDestination() {
        return mDestination;
    }

    public float getAspectRatioX() {
        return mAspectRatioX;
    }

    public float getAspectRatioY() {
        return mAspectRatioY;
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    public boolean getHideBottomControls() {
        return mHideBottomControls;
    }

    public boolean getFreeStyleCropEnabled() {
        return mFreeStyleCropEnabled;
    }
}
