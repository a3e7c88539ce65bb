/*
 * Stateless singleton callback that casts its argument to UpdateMemberEquipmentsReceived and
 * ignores it, returning Unit; any other argument type throws ClassCastException.
 */
package app.classroom.video;

import cn.galsalor.protocol.liveroom.UpdateMemberEquipmentsReceived;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EquipmentsUpdateIgnorer implements Function1 {
    public static final EquipmentsUpdateIgnorer INSTANCE = new EquipmentsUpdateIgnorer();

    public final Object invoke(Object received) {
        UpdateMemberEquipmentsReceived equipments = (UpdateMemberEquipmentsReceived)received;
        return Unit.INSTANCE;
    }

    public EquipmentsUpdateIgnorer() {
    }
}
