/*
 * Callbacks that report the board's page position: a fractional page while scrolling, then the
 * final offset.
 */
package cn.galsalor.liveroom.drawingview.interfaces;

/**
 * Paging of the board: the page position while scrolling, and the scroll offset where it stopped.
 */
public interface IDrawingViewOperationListener {
    void onDrawingViewPagerIndex(boolean byUser, double pageIndex);

    void onDrawingViewPagerIndexEnd(int scrollY);
}
