/*
 * Callbacks a host implements to react when a document view, passed as a DocumentLayout, is
 * loaded, deleted, resized, moved between minimized, maximized and full-screen states, switched,
 * or re-stacked in z-order.
 */
package cn.galsalor.liveroom.document.listener;

import android.view.View;

import app.document.DocumentLayout;

public interface IDocumentListener {

    void onDeleteDocumentView(DocumentLayout layout);

    void onDocumentLoadFinish(DocumentLayout layout);

    void onDocumentSendMessage(DocumentLayout layout);

    void onDocumentMinimize();

    void onDocumentViewMaximum(DocumentLayout layout, int changedWidth, int changedHeight);

    void onDocumentViewZoomSize(DocumentLayout layout, int newX, int newY, int newWidth, int newHeight);

    void onDocumentSwitchover(final DocumentLayout layout, View view);

    void onDocumentExitFullScreen(DocumentLayout layout);

    void onDocumentFullScreen(DocumentLayout layout, int newWidth, int newHeight);

    void onDocumentChangeZ(DocumentLayout documentView);
}
