/*
 * Kotlin Function1 that, when invoked on a LiveRoomController, sends its stored palette list with
 * byte flag 0 and returns Unit; any other receiver fails the cast.
 */
package app.document;

import cn.galsalor.control.LiveRoomController;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PaletteSendCallback implements Function1 {
         public final List palettes;

         public PaletteSendCallback(List palettes) {
             this.palettes = palettes;
         }

         @Override
         public final Object invoke(Object receiver) {
             ((LiveRoomController) receiver).sendPalette(this.palettes, (byte) 0);
             return Unit.INSTANCE;
         }
     }
