/*
 * Logs each page display failure of the PDF view at info level under the ".document" tag, with the
 * page index and the error's text. The single shared INSTANCE acts as the listener.
 */
package app.document;

import cn.galsalor.classin.logger.EOLogger;

import com.eeoa.eopdf.listener.OnPageErrorListener;

/**
 * PDF 页面显示出错时记录日志。
 *
 */

public final class PageErrorLogger implements OnPageErrorListener {

    public static final PageErrorLogger INSTANCE = new PageErrorLogger();
    @Override
    public final void onPageError(int index, Throwable t) {
        EOLogger.i(
                ".document",
                new StringBuilder()
                        .append("documentPdfView page show error pageIndex=")
                        .append(index)
                        .append("error message")
                        .append(t.toString())
                        .toString());
    }
}
