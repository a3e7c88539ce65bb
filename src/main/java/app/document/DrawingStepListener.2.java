/*
 * Forwards drawing output to the live room by wrapping each batch of foot paths or palettes in a
 * controller action. Each action is then handed to RoomBasicCompat.helper.withController.
 */
package app.document;

import cn.galsalor.liveroom.drawingview.interfaces.IDrawingStepListener;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.protocol.liveroom.FootPath;
import cn.galsalor.protocol.liveroom.Palette;

import java.util.List;

public class DrawingStepListener implements IDrawingStepListener {
    @Override
    public void onSendDrawingDelayMessage(List<FootPath> footPaths) {
        RoomBasicCompat.helper.withController(new FootpathSendAction2(footPaths));
    }

    @Override
    public void onSendPalettes(List<Palette> palettes) {
        RoomBasicCompat.helper.withController(new PalettesSender(palettes));
    }
}
