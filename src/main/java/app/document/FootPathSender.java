/*
 * Given the live-room controller, sends the stored foot-path list with flag byte 0 and returns
 * Unit. Any argument that is not a LiveRoomController makes the cast throw.
 */
package app.document;

import cn.galsalor.control.LiveRoomController;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FootPathSender implements Function1 {
    public final List footPaths;


    public FootPathSender(List footPaths) {

        this.footPaths = footPaths;
    }

    @Override
    public final Object invoke(Object controller) {
        List footPaths = this.footPaths;
        ((LiveRoomController) controller).sendFootpath(footPaths, (byte) 0);
        return Unit.INSTANCE;
    }

}
