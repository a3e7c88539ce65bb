// Stand-in for the vendor's modified AndroidPdfViewer (com.eeoa.eopdf, not served by any registry):
// who moved the document: SERVER (a position received from the room), NATIVE (this member), EMPTY (no report).
package com.eeoa.eopdf.listener;

public enum PdfCallBackType {
    SERVER, NATIVE, EMPTY
}
