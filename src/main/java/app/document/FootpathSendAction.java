/*
 * Kotlin function object for the live-room controller. When invoked with a LiveRoomController, it
 * sends the footpath list captured at construction through sendFootpath with flag byte 0, then
 * returns Unit.
 */
package app.document;

import cn.galsalor.control.LiveRoomController;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FootpathSendAction implements Function1 {

    public final List footpaths;

    @Override
    public final Object invoke(Object obj) {
        List footpaths = this.footpaths;
        LiveRoomController controller = (LiveRoomController) obj;
        int outCode = PptDocumentView.START_INDEX;
        controller.sendFootpath(footpaths, (byte) 0);
        return Unit.INSTANCE;
    }

    public FootpathSendAction(List footpaths) {
        this.footpaths = footpaths;
    }
}
