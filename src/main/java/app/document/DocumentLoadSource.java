/*
 * Immutable value carrying a document window's load listener, set once by the constructor and
 * holding no other state.
 */
package app.document;

/**
 * The load of a document window that DocumentLoadTask reports: the listener whose documentView is
 * told to its host as loaded.
 */
public final class DocumentLoadSource {
    public final PdfDocumentView.DocumentLoadListener owner;

    public DocumentLoadSource(PdfDocumentView.DocumentLoadListener owner) {
        this.owner = owner;
    }
}
