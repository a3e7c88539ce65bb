/*
 * No-op move listener that DocumentLayout substitutes when no temporary listener is set, so drag
 * start, move, end and double-tap removal calls need no null checks.
 */
package app.document;

import android.view.View;

import cn.galsalor.liveroom.document.listener.IDocumentTemporaryListener;

public class EmptyTemporaryListener implements IDocumentTemporaryListener {

    @Override
    public void onMoveStart(View documentView, int left, int top, int right, int bottom) {

    }

    @Override
    public void onMoving(View documentView, int left, int top, int right, int bottom) {

    }

    @Override
    public void onMoveEnd(View documentView, int left, int top, int right, int bottom) {

    }

    @Override
    public void onRemoveTemporaryView() {

    }
}
