/*
 * Separates what callers ask for from how images are loaded. Each method names a target ImageView
 * or Context and takes its source as Object, leaving the accepted source types to the
 * implementation.
 */
package cn.galsalor.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image loading that ClassInMedialLoader hands on to (GlideClassInMedialLoader).
 * Sizes and resource ids of -1 mean "not given".
 */
public interface IClassInMediaLoader {
    void displayImage(ImageView img, Object source, Object thumbnail, int width, int height,
                      int placeholderId, int errorId, IClassInCallback callback);

    void displayAvatar(ImageView img, Object source, int placeholderId, int maskId);

    void displayGif(ImageView img, Object source, int width, int height);

    void displayIcon(ImageView img, Object source, int width, int height);

    /** context is an Activity or other Context; sourceType 100 is a list of image paths. */
    void displayPreview(Object context, Object source, int sourceType, int index, int requestCode);

    /**
     * No ImageView is involved, so the loaded Drawable arrives only through the callback.
     */
    void downloadImage(Context context, Object source, int width, int height, IClassInCallback callback);
}
