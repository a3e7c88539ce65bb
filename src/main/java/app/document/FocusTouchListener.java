package app.document;

import android.view.MotionEvent;
import android.view.View;

public final class FocusTouchListener implements View.OnTouchListener {
    public final DocumentEditorView owner;

    public FocusTouchListener(DocumentEditorView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        DocumentEditorView owner = this.owner;
        if (!owner.contentView.hasFocus()) {
            // Focus is requested only when missing; returning false lets the touch continue to
            // normal handling.
            owner.contentView.requestFocus();
        }
        return false;
    }
}
