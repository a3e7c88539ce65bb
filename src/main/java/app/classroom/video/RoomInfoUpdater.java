/*
 * Copies the login id from the room info into the document container when invoked as a Kotlin
 * callback; it returns Unit.INSTANCE.
 */
package app.classroom.video;

import cn.galsalor.liveroom.entity.RoomBasicCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RoomInfoUpdater implements Function1 {
    public final DocumentContainerView container;

    public RoomInfoUpdater(DocumentContainerView container) {
        this.container = container;
    }

    @Override
    public final Object invoke(Object roomInfo) {
        RoomBasicCompat compat = (RoomBasicCompat) roomInfo;
        container.loginId = compat.getLoginId();
        return Unit.INSTANCE;
    }
}
