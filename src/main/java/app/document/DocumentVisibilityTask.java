/*
 * Runnable that switches the play and stop controls of a PPT document view, reached through the
 * bridge's owner. A flag read as true shows the stop buttons and hides the play ones; any other
 * value shows play.
 */
package app.document;

import android.view.View;

public final class DocumentVisibilityTask implements Runnable {
    public final PptDocumentView.PptJsBridge owner;
    public final String visibleFlag;

    public DocumentVisibilityTask(PptDocumentView.PptJsBridge owner, String visibility) {
        this.owner = owner;
        this.visibleFlag = visibility;
    }

    @Override
    public final void run() {
        // Nothing changes when the owner's web view is null.
        if (this.owner.owner.webView != null) {
            // Boolean.valueOf is true only for "true", ignoring case. Null or any other text
            // selects the stopped state.
            if (Boolean.valueOf(this.visibleFlag)) {
                this.owner.owner.floatingLayer.playButton.setVisibility(View.INVISIBLE);
                this.owner.owner.floatingLayer.stopButton.setVisibility(View.VISIBLE);
                this.owner.owner.startButton.setVisibility(View.GONE);
                this.owner.owner.stopButton.setVisibility(View.VISIBLE);
            } else {
                this.owner.owner.floatingLayer.stopButton.setVisibility(View.INVISIBLE);
                this.owner.owner.floatingLayer.playButton.setVisibility(View.VISIBLE);
                this.owner.owner.startButton.setVisibility(View.VISIBLE);
                this.owner.owner.stopButton.setVisibility(View.GONE);
            }
        }
    }
}
