/*
 * Kotlin one-argument callback that sends the stored palettes through
 * LiveRoomController.sendPalette with flag byte 0 and returns Unit. Passing anything but a
 * LiveRoomController makes the cast fail.
 */
package app.document;

import cn.galsalor.control.LiveRoomController;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PalettesSender implements Function1 {
    public final List palettes;


    public PalettesSender(List palettes) {

        this.palettes = palettes;
    }

    @Override
    public final Object invoke(Object controller) {
        List palettes = this.palettes;
        ((LiveRoomController) controller).sendPalette(palettes, (byte) 0);
        return Unit.INSTANCE;
    }

}
