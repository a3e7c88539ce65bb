/*
 * Stateless singleton that behaves the same as MemberSettingsIgnorer: it casts the settings
 * update, discards it and returns Unit.
 */
package app.classroom.video;

import cn.galsalor.protocol.liveroom.UpdateMemberSettingsReceived;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MemberSettingsNoop implements Function1 {
    public static final MemberSettingsNoop INSTANCE = new MemberSettingsNoop();

    public final Object invoke(Object received) {
        UpdateMemberSettingsReceived settings = (UpdateMemberSettingsReceived)received;
        return Unit.INSTANCE;
    }

    public MemberSettingsNoop() {
    }
}
