/*
 * Returns true, which consumes the touch, whenever the owner's hasPermissions is false. With
 * permission it returns false, so the view handles the touch normally.
 */
package app.document;

import android.view.MotionEvent;
import android.view.View;

public final class DocumentTouchListener implements View.OnTouchListener {
    public final DocumentVideoView owner;

    public DocumentTouchListener(DocumentVideoView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return !this.owner.hasPermissions;
    }
}
