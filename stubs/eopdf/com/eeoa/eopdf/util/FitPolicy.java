// Stand-in for the vendor's modified AndroidPdfViewer (com.eeoa.eopdf, not served by any registry):
// how a page is fitted into the view.
package com.eeoa.eopdf.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
