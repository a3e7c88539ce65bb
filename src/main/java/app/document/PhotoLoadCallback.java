/*
 * Image loader callback used when paging homework photos. On success it posts a PhotoSourceTask
 * onto the photo view's queue, carrying the source, drawable and whiteboard mole captured at
 * request time. Failures are ignored.
 */
package app.document;

import android.graphics.drawable.Drawable;

import cn.galsalor.loader.IClassInCallback;

public class PhotoLoadCallback implements IClassInCallback {

    public final HomeworkPhotoDocument document;

    public final String photoSrc;
    public final String whiteBoardMole;

    public PhotoLoadCallback(HomeworkPhotoDocument document, String photoSrc, String whiteBoardMo) {
        this.document = document;
        this.photoSrc = photoSrc;
        this.whiteBoardMole = whiteBoardMo;
    }

    @Override
    public void onSuccess(Drawable drawable) {
        document.photoView.post(new PhotoSourceTask(this, photoSrc, drawable, whiteBoardMole));
    }

    @Override
    public void onFail(Throwable throwable) {

    }
}
