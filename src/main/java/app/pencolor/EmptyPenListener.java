/*
 * Implements every pen callback as a no-op, so callers can notify a listener without checking for
 * null.
 */
package app.pencolor;

import cn.galsalor.liveroom.interfaces.IDrawingPenSizeColorListener;

public class EmptyPenListener implements IDrawingPenSizeColorListener {

    @Override
    public void onPenSizeChange(int penSize, float roundRadii) {

    }

    @Override
    public void onPenColorChange(int penColor) {

    }

    @Override
    public void onTextSizeChange(int textSize) {

    }
}
