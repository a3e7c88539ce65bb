/*
 * Callback that sends its palette list through the given LiveRoomController with flag byte 1 when
 * sendFlag is true and 0 otherwise, then returns Unit.
 */
package app.classroom.video;

import cn.galsalor.control.LiveRoomController;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 用于发送画笔属性
 */
public final class PaletteFlagSender implements Function1 {

    public final List palettes;
    public final boolean sendFlag;

    public PaletteFlagSender(List palettes, boolean sendFlag) {
        this.palettes = palettes;
        this.sendFlag = sendFlag;
    }

    public final Object invoke(Object controller) {
        byte flag = this.sendFlag ? (byte)1 : (byte)0;
        ((LiveRoomController)controller).sendPalette(this.palettes, flag);
        return Unit.INSTANCE;
    }

}
