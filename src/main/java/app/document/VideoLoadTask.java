/*
 * Runs when the PPT web document has loaded, and does nothing if webView is null. It marks the
 * document loaded, sets the page's audio volume to 0.5 through JavaScript, syncs status and
 * reports load finish to the listener. It then re-applies the tool matching currentDrawState (1
 * pen, 2 edit, 3 document, 4 text), and other values leave the tool unchanged.
 */
package app.document;

public final class VideoLoadTask
implements Runnable {
    public final PptDocumentView.PptJsBridge holder;

    public VideoLoadTask(PptDocumentView.PptJsBridge pptJsBridge) {
        this.holder = pptJsBridge;
    }

    @Override
    public final void run() {
        PptDocumentView.PptJsBridge pptJsBridge = this.holder;
        if (pptJsBridge.owner.webView != null) {
            this.holder.owner.self.setLoad(true);
            this.holder.owner.webView.evaluateJavascript("widgetCtrl.audioVolume(0.5)", null);
            this.holder.owner.syncStatus();
            this.holder.owner.getDocumentViewListener().onDocumentLoadFinish(this.holder.owner.self);
            // Restore the tool that was active before the document finished loading
            switch (this.holder.owner.currentDrawState) {
                case 3: {
                    this.holder.owner.documentOperation();
                    break;
                }
                case 2: {
                    this.holder.owner.editOperation();
                    break;
                }
                case 1: {
                    this.holder.owner.penOperation();
                    break;
                }
                case 4: {
                    this.holder.owner.textOperation();
                    break;
                }
            }
        }
    }
}
