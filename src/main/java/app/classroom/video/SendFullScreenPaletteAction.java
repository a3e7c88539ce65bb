/*
 * Sends the captured palettes through the live-room controller when invoked as a Kotlin callback,
 * then logs the full-screen share data under the container's tag. The palettes are fixed at
 * construction, so each instance sends one prepared batch. It returns Unit.INSTANCE as a Unit
 * function.
 */
package app.classroom.video;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.control.LiveRoomController;

import java.util.List;

import app.question.excel.ShareWidgetGlobalData;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SendFullScreenPaletteAction implements Function1 {
    public final DocumentContainerView container;
    public final List palettes;
    public final ShareWidgetGlobalData globalData;

    public SendFullScreenPaletteAction(DocumentContainerView container, List palettes, ShareWidgetGlobalData globalData) {
        this.container = container;
        this.palettes = palettes;
        this.globalData = globalData;
    }

    @Override
    public final Object invoke(Object controller) {
        LiveRoomController controller1 = (LiveRoomController) controller;
        controller1.sendPalette(palettes, (byte) 0);
        EOLogger.i(container.TAG, new StringBuilder("send Document FullScreen msg").append(globalData.toString()).toString());
        return Unit.INSTANCE;
    }
}
