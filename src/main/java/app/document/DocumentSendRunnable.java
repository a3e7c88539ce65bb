/*
 * Runs on the WebView's thread after the page reports a status, and passes the owning view to its
 * listener's send-message callback. It does nothing once the WebView has been released.
 */
package app.document;

public final class DocumentSendRunnable implements Runnable {
    public final PptDocumentView.PptJsBridge bridge;


    public DocumentSendRunnable(PptDocumentView.PptJsBridge bridge) {

        this.bridge = bridge;
    }

    @Override
    public final void run() {
        PptDocumentView documentView = this.bridge.owner;
        if (documentView.webView != null) {
            documentView.getDocumentViewListener().onDocumentSendMessage(documentView.self);
        }

    }
}
