// Stand-in for the vendor's modified AndroidPdfViewer (com.eeoa.eopdf, not served by any registry):
// the listener the document's PDF window passes to PDFView.
package com.eeoa.eopdf.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages);
}
