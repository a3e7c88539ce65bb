/*
 * Callback that, when invoked with a LiveRoomController, sends an ant move to antMoveTarget from
 * "cave" followed by caveSuffix (suffix "3" gives "cave3"), then returns Unit.
 */
package app.classroom.video;

import cn.galsalor.control.LiveRoomController;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AntMoveSender implements Function1 {
    public final String caveSuffix;
    public final String antMoveTarget;

    public AntMoveSender(String caveSuffix, String antMoveTarget) {
        this.caveSuffix = caveSuffix;
        this.antMoveTarget = antMoveTarget;
    }

    public final Object invoke(Object controller) {
        ((LiveRoomController)controller).sendAntMove("cave" + this.caveSuffix, this.antMoveTarget);
        return Unit.INSTANCE;
    }

}
