/*
 * Stand-in for bilibili Boxing (com.bilibili:boxing, the media picker library; not served by Maven
 * Central): only the members that the tree's Boxing files (com/bilibili) call.
 */
package com.bilibili.boxing.loader;

import android.widget.ImageView;

/**
 * Loads pictures into the picker's views; the app supplies one (BoxingGlideLoader).
 */
public interface IBoxingMediaLoader {
    void displayThumbnail(ImageView img, String absPath, int width, int height);

    void displayRaw(ImageView img, String absPath, int width, int height, IBoxingCallback callback);

    void displayVideo(String videoPath);
}
