/*
 * Declares what a document window reports while dragged: three move callbacks with the window view
 * and its left, top, right and bottom edges, plus one call without arguments that drops temporary
 * views.
 */
package cn.galsalor.liveroom.document.listener;

import android.view.View;

/**
 * Callbacks about a document window's drag by its title bar or drag layer (the window's rectangle
 * at start, while moving and at the end), and the request to remove temporary views such as the
 * window switcher when a window is maximized.
 */
public interface IDocumentTemporaryListener {

    void onMoveStart(View documentView, int left, int top, int right, int bottom);

    void onMoving(View documentView, int left, int top, int right, int bottom);

    void onMoveEnd(View documentView, int left, int top, int right, int bottom);

    void onRemoveTemporaryView();
}
