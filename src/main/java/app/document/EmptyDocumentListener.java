/*
 * No-op document listener that DocumentLayout installs when none is set, so window callbacks can
 * always be fired without null checks.
 */
package app.document;

import android.view.View;

import cn.galsalor.liveroom.document.listener.IDocumentListener;

public class EmptyDocumentListener implements IDocumentListener {

    /**
     * Each callback ignores its arguments. A window using this listener therefore raises nothing,
     * and its delete, minimize and switch clicks have no effect until a real listener is set.
     */
    @Override
    public void onDocumentChangeZ(DocumentLayout documentLayout) {
    }

    @Override
    public void onDocumentViewMaximum(DocumentLayout documentLayout, int measuredWidth, int measuredHeight) {

    }

    @Override
    public void onDocumentViewZoomSize(DocumentLayout documentLayout, int startLeft, int startTop, int width, int height) {

    }

    @Override
    public void onDocumentLoadFinish(DocumentLayout documentLayout) {

    }

    @Override
    public void onDocumentFullScreen(DocumentLayout documentLayout, int width, int height) {

    }

    @Override
    public void onDocumentExitFullScreen(DocumentLayout documentLayout) {

    }

    @Override
    public void onDeleteDocumentView(DocumentLayout documentLayout) {

    }

    @Override
    public void onDocumentMinimize() {

    }

    @Override
    public void onDocumentSwitchover(DocumentLayout documentLayout, View v) {

    }

    @Override
    public void onDocumentSendMessage(DocumentLayout documentLayout) {

    }
}
