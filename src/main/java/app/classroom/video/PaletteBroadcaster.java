/*
 * Callback that sends its palette list through the given LiveRoomController with flag 0 and
 * returns Unit, the same as PaletteDispatcher and PaletteSender.
 */
package app.classroom.video;

import cn.galsalor.control.LiveRoomController;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PaletteBroadcaster implements Function1 {

    public final List palettes;

    public PaletteBroadcaster(List palettes) {
        this.palettes = palettes;
    }

    public final Object invoke(Object controller) {
        byte flag = 0;
        ((LiveRoomController)controller).sendPalette(this.palettes, flag);
        return Unit.INSTANCE;
    }
}
