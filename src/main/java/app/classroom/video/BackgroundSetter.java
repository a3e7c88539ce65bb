/*
 * A Runnable that the uploader posts to the outer background layout, so the bitmap is set as that
 * layout's background on the main thread.
 */
package app.classroom.video;

import android.graphics.drawable.BitmapDrawable;

public final class BackgroundSetter implements Runnable {
    public final BackgroundImageUploader uploader;
    public final BitmapDrawable drawable;

    public BackgroundSetter(BackgroundImageUploader uploader, BitmapDrawable drawable) {
        this.uploader = uploader;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        uploader.skinController.outBackgroundLayout.setBackground(drawable);
    }
}
