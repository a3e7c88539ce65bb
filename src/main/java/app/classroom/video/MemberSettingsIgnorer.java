/*
 * Stateless singleton callback that casts its argument to UpdateMemberSettingsReceived and
 * discards it, returning Unit; a different argument type throws ClassCastException.
 */
package app.classroom.video;

import cn.galsalor.protocol.liveroom.UpdateMemberSettingsReceived;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MemberSettingsIgnorer implements Function1 {
    public static final MemberSettingsIgnorer INSTANCE = new MemberSettingsIgnorer();

    public final Object invoke(Object received) {
        UpdateMemberSettingsReceived settings = (UpdateMemberSettingsReceived)received;
        return Unit.INSTANCE;
    }

    public MemberSettingsIgnorer() {
    }
}
