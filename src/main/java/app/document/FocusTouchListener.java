/*
 * On any touch of the attached view, it gives the owner's webView focus if the webView lacks it.
 * It then returns false, so the touch still goes on to normal handling.
 */
package app.document;

import android.view.MotionEvent;
import android.view.View;

public final class FocusTouchListener implements View.OnTouchListener {
    public final EduDocumentView owner;

    public FocusTouchListener(EduDocumentView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        EduDocumentView owner = this.owner;
        if (!owner.webView.hasFocus()) {
            owner.webView.requestFocus();
        }
        return false;
    }
}
