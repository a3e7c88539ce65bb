/*
 * No-op implementation of the small blackboard code callbacks: palette data and move events arrive
 * with a point value and are discarded.
 */
package app.drawing;

import cn.galsalor.liveroom.drawingview.EoTextSmallBlackBoardRl;

public class BlackBoardCodeListener implements EoTextSmallBlackBoardRl.OnCodeListener {
    @Override
    public void onSendPaletteData(String data, long point) {

    }

    @Override
    public void onSendAntMove(String data, long point) {

    }
}
