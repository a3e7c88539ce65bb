/*
 * Forwards drawing steps to the live-room controller. Each batch of delayed footpaths is wrapped
 * in a FootPathSender, and each batch of palettes in a PaletteSender, and the wrapper is handed to
 * RoomBasicCompat's useController.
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
        RoomBasicCompat.Companion.useController(new FootPathSender(footPaths));
    }

    @Override
    public void onSendPalettes(List<Palette> palettes) {
        RoomBasicCompat.Companion.useController(new PaletteSender(palettes));
    }

}
