/*
 * Stand-in for bilibili Boxing (com.bilibili:boxing, the media picker library; not served by Maven
 * Central): only the members that the tree's Boxing files (com/bilibili) call.
 */
package com.bilibili.boxing.loader;

import android.widget.ImageView;

/**
 * Passes the picker's image requests to the loader set with init; without one, nothing is shown.
 */
public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();
    private IBoxingMediaLoader mLoader;

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingMediaLoader loader) {
        mLoader = loader;
    }

    public void displayThumbnail(ImageView img, String path, int width, int height) {
        // Without init this stub quietly draws nothing, whereas Boxing's own loader throws
        // IllegalStateException.
        if (mLoader != null) {
            mLoader.displayThumbnail(img, path, width, height);
        }
    }
}
