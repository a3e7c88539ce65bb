/*
 * Kotlin one-argument function that, given a live room controller, sends a footpath carrying the
 * stored path. The other fields are fixed literals and the data array is empty. It returns Unit.
 */
package app.document;

import cn.galsalor.control.LiveRoomController;
import cn.galsalor.protocol.liveroom.FootPath;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FootpathSender implements Function1 {
    public final String $path;

    @Override
    public final Object invoke(Object liveRoomController) {
        String str = this.$path;
        LiveRoomController $receiver = (LiveRoomController) liveRoomController;
        int BubbleSendKey = HomeworkPhotoDocument.DEFAULT_ZERO;
        $receiver.sendFootpath(FootPath.Companion.create((byte) 1, str, (short) 0, new byte[0]), (byte) 0);
        return Unit.INSTANCE;
    }

    public FootpathSender(String str) {
        this.$path = str;
    }
}
