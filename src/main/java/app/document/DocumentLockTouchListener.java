/*
 * Consumes every touch on the attached view while the owner's hasPermissions is false, and returns
 * false to let touches through once it is true.
 */
package app.document;

import android.view.MotionEvent;
import android.view.View;

public final class DocumentLockTouchListener implements View.OnTouchListener {
    public final DocumentVideoView owner;

    public DocumentLockTouchListener(DocumentVideoView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return !this.owner.hasPermissions;
    }
}
