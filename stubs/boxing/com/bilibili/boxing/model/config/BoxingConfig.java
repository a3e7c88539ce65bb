/*
 * Stand-in for bilibili Boxing (com.bilibili:boxing, the media picker library; not served by Maven
 * Central): only the members that the tree's Boxing files (com/bilibili) call.
 */
package com.bilibili.boxing.model.config;

/**
 * How the picker runs: what it picks (Mode, the most items, GIFs or not, a camera tile, the screen
 * orientation) and whether the file list picks a single file (a tap) or several (check boxes).
 */
public class BoxingConfig {
    /** What is picked: one image, several images, or a video. */
    public enum Mode {
        SINGLE_IMG, MULTI_IMG, VIDEO
    }

    private boolean mSingleFileMode;
    private Mode mMode = Mode.SINGLE_IMG;
    private int mMaxCount = 9;
    private int mCameraRes;
    private boolean mNeedGif;
    private int mOrientation = -1;

    public BoxingConfig() {
    }

    public BoxingConfig(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    /** The drawable of the camera tile; 0 when no camera tile is shown. */
    public int getCameraRes() {
        return mCameraRes;
    }

    public boolean isNeedGif() {
        return mNeedGif;
    }

    /** The picker screen's ActivityInfo screen orientation. */
    public int getOrientation() {
        return mOrientation;
    }

    public BoxingConfig withMaxCount(int count) {
        mMaxCount = count;
        return this;
    }

    public BoxingConfig needCamera(int cameraRes) {
        mCameraRes = cameraRes;
        return this;
    }

    public BoxingConfig needGif() {
        mNeedGif = true;
        return this;
    }

    public BoxingConfig setOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    public boolean isSingleFileMode() {
        return mSingleFileMode;
    }

    public BoxingConfig withSingleFileMode(boolean singleFileMode) {
        mSingleFileMode = singleFileMode;
        return this;
    }
}
