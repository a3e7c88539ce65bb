/*
 * Implements the drawing view's operation listener with empty bodies, so pager index and pager end
 * events are received and ignored.
 */
package app.document;

import cn.galsalor.liveroom.drawingview.interfaces.IDrawingViewOperationListener;

public class DrawingOperationListener implements IDrawingViewOperationListener {

    @Override
    public void onDrawingViewPagerIndex(boolean b, double v) {

    }

    @Override
    public void onDrawingViewPagerIndexEnd(int i) {

    }

}
