/*
 * Forwards drawing output to the room. Each batch of delayed foot paths and each palette list that
 * the drawing view reports is wrapped in a sender and handed to the room controller.
 */
package app.document;

import cn.galsalor.liveroom.drawingview.interfaces.IDrawingStepListener;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.protocol.liveroom.FootPath;
import cn.galsalor.protocol.liveroom.Palette;

import java.util.List;

public class DrawingStepSender implements IDrawingStepListener {
    @Override
    public void onSendDrawingDelayMessage(List<FootPath> list) {
        RoomBasicCompat.Companion.useController(new FootPathBatchSender(list));
    }

    @Override
    public void onSendPalettes(List<Palette> list) {
        RoomBasicCompat.Companion.useController(new PaletteSendCallback(list));
    }
}
