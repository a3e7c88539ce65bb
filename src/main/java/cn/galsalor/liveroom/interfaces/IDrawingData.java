/*
 * Declares what a drawing surface exposes to its callers: its EoDrawingView, pen, text, edit,
 * delete and document modes, FootPrint handling, clearing, and the draw state, pen color and
 * sizes.
 */
package cn.galsalor.liveroom.interfaces;

import cn.galsalor.liveroom.drawingview.EoDrawingView;
import cn.galsalor.protocol.liveroom.FootPrint;

import java.util.List;

public interface IDrawingData {
    EoDrawingView getDrawView();

    void checkDrawingViewElementState();

    void handleFootPrint(List<FootPrint> footPrints);

    void deleteOperation();

    void textOperation();

    void clearAll();

    void setCurrentDrawState(int drawState);

    void setDrawPenColor(int drawPenColor);

    void setDrawTextSize(int drawTextSize);

    void setDrawPenSize(int drawPenSize);

    void penOperation();

    void editOperation();

    void documentOperation();
}
