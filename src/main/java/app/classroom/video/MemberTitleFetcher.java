/*
 * Callback that looks up a room member by roomId through the LiveRoomController and writes that
 * member's title name into element 0 of the caller-supplied titleHolder. When no member is found,
 * that element keeps its previous value.
 */
package app.classroom.video;

import cn.galsalor.control.LiveRoomController;
import cn.galsalor.storage.database.entity.room.RoomMemberEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 用于获取某个用户的称号名字
 */
public final class MemberTitleFetcher implements Function1 {
    public final long roomId;
    public final String[] titleHolder;

    public MemberTitleFetcher(long roomId, String[] titleHolder) {
        this.roomId = roomId;
        this.titleHolder = titleHolder;
    }

    public final Object invoke(Object controller) {
        //LiveRoomController.getRoomMember 获取房间某个用户的信息
        RoomMemberEntity member = ((LiveRoomController)controller).getRoomMember(this.roomId);
        if (member != null) {
            String[] holder = this.titleHolder;
            ((String[])holder)[0] = member.getTitleName();
        }
        return Unit.INSTANCE;
    }
}
