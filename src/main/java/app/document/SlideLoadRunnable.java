/*
 * Posted when the page's player reports it has finished, and asks the page to load the current
 * file by calling edpLoad with the file ID. Skipped once the WebView is released.
 */
package app.document;

import android.webkit.WebView;

import org.json.JSONObject;

public final class SlideLoadRunnable implements Runnable {
    public final PptDocumentView.PptJsBridge bridge;


    public SlideLoadRunnable(PptDocumentView.PptJsBridge bridge) {

        this.bridge = bridge;
    }

    @Override
    public final void run() {
        WebView webView = bridge.owner.webView;
        if (webView != null) {
            PptDocumentView documentView = bridge.owner;
            // JSONObject.quote keeps any file ID inside one JavaScript string literal.
            webView.evaluateJavascript("edpLoad(" + JSONObject.quote(documentView.getFileID()) + ")", null);
        }

    }
}
