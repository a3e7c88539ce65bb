/*
 * After the clock page finishes loading, it calls the page's window.openClockSeter function with
 * the controller's clockEndTime, so the script exists when it is called.
 */
package app.classroom.video;

import android.webkit.WebView;

import cn.galsalor.component.basic.common.EOWebView;
import cn.galsalor.liveroom.controllers.ClassToolController;

public class ClockWebViewClient extends EOWebView.WebViewClientEx {
    //页面加载完时候的执行动作
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        toolController.clockWebView.evaluateJavascript("window.openClockSeter(" + toolController.clockEndTime + ")", null);
    }

    public final ClassToolController toolController;

    public ClockWebViewClient(ClassToolController toolController, EOWebView clockWebView) {
        super(clockWebView);
        this.toolController = toolController;
    }
}
