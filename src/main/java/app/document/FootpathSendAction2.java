/*
 * A function that takes a LiveRoomController and sends the footpath list given at construction
 * through sendFootpath with a byte argument of 0, then returns Unit.
 */
package app.document;

import cn.galsalor.control.LiveRoomController;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FootpathSendAction2 implements Function1 {
    public final List footpaths;

    @Override
    public final Object invoke(Object obj) {
        LiveRoomController appLiveRoom = (LiveRoomController) obj;
        List list = this.footpaths;
        appLiveRoom.sendFootpath(list, (byte) 0);
        return Unit.INSTANCE;
    }

    public FootpathSendAction2(List list) {
        this.footpaths = list;
    }
}
