/*
 * Adapts a palette list into a Kotlin Function1: invoking it with a LiveRoomController receiver
 * sends the stored list with a zero byte flag and returns Unit.
 */
package app.classroom.video;

import cn.galsalor.control.LiveRoomController;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PaletteSendAction implements Function1 {
        public final List palettes;

        public PaletteSendAction(List palettes) {
            this.palettes = palettes;
        }

        @Override
        public final Object invoke(Object receiver) {
            ((LiveRoomController) receiver).sendPalette(this.palettes, (byte) 0);
            return Unit.INSTANCE;
        }
    }
