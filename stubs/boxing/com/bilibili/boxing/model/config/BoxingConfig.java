/*
 * Stand-in for bilibili Boxing (com.bilibili:boxing, the media picker library; not served by Maven
 * Central): only the members that the tree's Boxing files (com/bilibili) call.
 */
package com.bilibili.boxing.model.config;

/**
 * How the picker runs; here only whether the file list picks a single file (a tap) or several (check boxes).
 */
public class BoxingConfig {
    private boolean mSingleFileMode;

    public boolean isSingleFileMode() {
        return mSingleFileMode;
    }

    public BoxingConfig withSingleFileMode(boolean singleFileMode) {
        mSingleFileMode = singleFileMode;
        return this;
    }
}
