/*
 * Refreshes the view after a PPT page change. If the user has interacted and a draw view exists,
 * it clears the drawing and sends the foot path. It then shows displayPage + 1, so page 0 shows
 * "1", in the floating layer and the pager text.
 */
package app.document;

public final class PageUpdateTask
implements Runnable {
    public final PptDocumentView.PptJsBridge holder;

    public PageUpdateTask(PptDocumentView.PptJsBridge pptJsBridge) {
        this.holder = pptJsBridge;
    }

    @Override
    public final void run() {
        if (this.holder.owner.userInteracted && this.holder.owner.getDrawView() != null) {
            this.holder.owner.getDrawView().clearDrawing();
            this.holder.owner.sendFootPath();
        }
        this.holder.owner.floatingLayer.setPositionPages(this.holder.owner.displayPage + 1);
        this.holder.owner.pagerPositionText.setText(String.valueOf(this.holder.owner.displayPage + 1));
    }
}
