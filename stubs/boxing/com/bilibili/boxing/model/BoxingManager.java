/*
 * Stand-in for bilibili Boxing (com.bilibili:boxing, the media picker library; not served by Maven
 * Central): only the members that the tree's Boxing files (com/bilibili) call.
 */
package com.bilibili.boxing.model;

import com.bilibili.boxing.model.config.BoxingConfig;

/**
 * Holds the picker's current BoxingConfig.
 */
public class BoxingManager {
    private static final BoxingManager INSTANCE = new BoxingManager();
    private BoxingConfig mConfig = new BoxingConfig();

    public static BoxingManager getInstance() {
        return INSTANCE;
    }

    public BoxingConfig getBoxingConfig() {
        return mConfig;
    }

    public void setBoxingConfig(BoxingConfig config) {
        mConfig = config;
    }
}
