/*
 * Runnable that reports a finished load: run takes the owner of the wrapped PDF
 * DocumentLoadListener and tells that owner's document view listener the load is done.
 */
package app.document;

public final class LoadFinishNotifier implements Runnable {

    public final PdfDocumentView.DocumentLoadListener source;

    @Override
    public final void run() {
        PdfDocumentView.DocumentLoadListener listener = this.source;
        listener.owner.getDocumentViewListener().onDocumentLoadFinish(listener.owner.self);
    }


    public LoadFinishNotifier(PdfDocumentView.DocumentLoadListener listener) {
        source = listener;
    }

}
