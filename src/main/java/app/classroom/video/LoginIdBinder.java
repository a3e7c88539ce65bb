/*
 * Callback that reads the login ID from a RoomBasicCompat, stores it as the page's userId and
 * passes it to the page's drawing view. The page's drawingView must already be set.
 */
package app.classroom.video;

import cn.galsalor.liveroom.entity.RoomBasicCompat;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LoginIdBinder implements Function1 {
    public final DrawingPageController page;

    public LoginIdBinder(DrawingPageController page) {
        this.page = page;
    }

    public final Object invoke(Object compat) {
        RoomBasicCompat roomCompat = (RoomBasicCompat)compat;
        Objects.requireNonNull(this.page);
        long loginId = this.page.userId = roomCompat.getLoginId();
        this.page.drawingView.setLoginId(loginId);
        return Unit.INSTANCE;
    }
}
