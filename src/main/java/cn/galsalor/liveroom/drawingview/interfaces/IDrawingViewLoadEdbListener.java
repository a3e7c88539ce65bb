/*
 * Callbacks that bracket an .edb load: start, then either end or error.
 */
package cn.galsalor.liveroom.drawingview.interfaces;

/**
 * Progress of loading an .edb file onto the board.
 */
public interface IDrawingViewLoadEdbListener {
    void startEdb();

    void endEdb();

    void loadEdbError();
}
