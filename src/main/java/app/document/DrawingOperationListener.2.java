/*
 * Receives the drawing view's pager-index callbacks and ignores them, so neither swipe progress
 * nor the final index has any effect.
 */
package app.document;

import cn.galsalor.liveroom.drawingview.interfaces.IDrawingViewOperationListener;

public class DrawingOperationListener implements IDrawingViewOperationListener {
    @Override
    public void onDrawingViewPagerIndex(boolean viewSwitch, double itemWidth) {

    }

    @Override
    public void onDrawingViewPagerIndexEnd(int index) {

    }
}
