/*
 * Callback for changes to pen color, pen and text sizes.
 */
package cn.galsalor.liveroom.interfaces;

public interface IDrawingPenSizeColorListener {
    void onPenColorChange(int color);

    void onPenSizeChange(int penSize, float textSize);

    void onTextSizeChange(int textSize);
}
