/*
 * WebView subclass that sets its settings and client once, in the two-argument constructor, which
 * the one-argument constructor also reaches. It reports finger-up and cancel touches to an
 * optional listener before normal touch handling.
 */
package cn.galsalor.component.basic.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The classroom's web view for the pages of the static host (cloud drive, PPT player, code board,
 * web apps, Excel): JavaScript and DOM storage on, pages kept inside the view, and a FingerEvent
 * listener told when a finger leaves the page.
 */
public class EOWebView extends WebView {
    private FingerEvent fingerEvent;

    public EOWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public EOWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages cannot be loaded from local files through file addresses.
        settings.setAllowFileAccess(false);
        settings.setLoadWithOverviewMode(true);
        // With wide viewport and overview mode on, a page with a wide viewport is laid out at that
        // width and zoomed out to fit the view.
        settings.setUseWideViewPort(true);
        // With a WebViewClient set, the view loads followed links itself instead of handing them
        // to another app.
        setWebViewClient(new WebViewClientEx(this));
    }

    public void setOnFingerEvent(FingerEvent fingerEvent) {
        this.fingerEvent = fingerEvent;
    }

    /** Loads the page again from the given address (after a load error). */
    public void refreshUrl(String url) {
        // Stopping first drops any load still running before the new one starts.
        stopLoading();
        loadUrl(url);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fingerEvent != null && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            fingerEvent.onFingerUp();
        }
        return super.onTouchEvent(event);
    }

    public interface FingerEvent {
        void onFingerUp();
    }

    /** Keeps every navigation inside the web view it was made for. */
    public static class WebViewClientEx extends WebViewClient {
        public final EOWebView webView;

        public WebViewClientEx(EOWebView webView) {
            this.webView = webView;
        }
    }
}
