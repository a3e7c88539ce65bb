/*
 * Applies a loaded drawable to the photo document held by a PhotoLoadCallback, posted as a
 * Runnable. run copies the fields, requires a non-null owner and logs the source; only a
 * BitmapDrawable is applied, and any other drawable does nothing beyond the log. The bitmap and
 * its width and height are stored before fitToScreen, applyScaleAndCenter and rotatePhoto run, so
 * sizing and centering use the new image and the stored rotation is reapplied afterwards.
 */
package app.document;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.galsalor.classin.logger.EOLogger;

import java.util.Objects;

public final class PhotoSourceTask implements Runnable {
    public final PhotoLoadCallback owner;
    public final String photoSrc;
    public final Drawable drawable;
    public final String sendPath;


    public PhotoSourceTask(PhotoLoadCallback owner, String photoSrc, Drawable drawable, String sendPath) {
        this.owner = owner;
        this.photoSrc = photoSrc;
        this.drawable = drawable;
        this.sendPath = sendPath;
    }


    @Override
    public final void run() {
        PhotoLoadCallback photoLoadCallback = this.owner;
        String photoSrc = this.photoSrc;
        Drawable drawable = this.drawable;
        String sendPath = this.sendPath;
        Objects.requireNonNull(photoLoadCallback);
        EOLogger.d(".document", "goPhotoSrc = " + photoSrc);
        // A null drawable also fails this check, so nothing is shown or sent for it.
        if (drawable instanceof BitmapDrawable) {
            HomeworkPhotoDocument homeworkPhotoDocument = photoLoadCallback.document;
            homeworkPhotoDocument.currentBitmap = ((BitmapDrawable) drawable).getBitmap();
            photoLoadCallback.document.photoView.setImageBitmap(photoLoadCallback.document.currentBitmap);
            photoLoadCallback.document.bitmapWidth = photoLoadCallback.document.currentBitmap.getWidth();
            photoLoadCallback.document.bitmapHeight = photoLoadCallback.document.currentBitmap.getHeight();
            photoLoadCallback.document.fitToScreen();
            photoLoadCallback.document.applyScaleAndCenter();
            photoLoadCallback.document.rotatePhoto(photoLoadCallback.document.rotation);
            // The send path is set before notifying, so the message sent with document.self
            // carries this path.
            photoLoadCallback.document.drawView.setSendMessagePath(sendPath);
            photoLoadCallback.document.getDocumentViewListener().onDocumentSendMessage(photoLoadCallback.document.self);
        }
    }
}
