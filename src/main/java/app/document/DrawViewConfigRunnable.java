/*
 * Finishes setup once the page reports it has loaded. It hides any load-error layout and runs the
 * decrypted player script in the page. It then hands the view's element, step and operation
 * listeners to the drawing view's configurator and applies them together. It does nothing if the
 * WebView was already released.
 */
package app.document;

import android.view.View;

import cn.galsalor.liveroom.drawingview.EoDrawingView;

public final class DrawViewConfigRunnable implements Runnable {
    public final PptDocumentView.PptJsBridge bridge;


    public DrawViewConfigRunnable(PptDocumentView.PptJsBridge bridge) {

        this.bridge = bridge;
    }

    @Override
    public final void run() {
        PptDocumentView document = bridge.owner;
        if (document.webView != null) {
            if (document.isErrorShown()) {
                document.getErrorLayout().setVisibility(View.GONE);
            }

            document.webView.evaluateJavascript(document.htmlPptScript, null);
            EoDrawingView.Configurator configurator = document.drawView.getConfigurator();
            configurator.elementFinishListener = document.drawingElementFinishListener;
            configurator.stepListener = document.drawingStepListener;
            configurator.operationListener = document.drawingViewOperationListener;
            configurator.apply();
        }

    }

}
