/*
 * Kotlin callback that receives the room wrapper and looks up the chat message's sender among the
 * room members. It then asks the controller to update that member's chat-ban state, with a
 * callback that discards the result. A null wrapper, a null message or a sender not in the room
 * makes it do nothing, and it always returns null.
 */
package app.cluster;

import app.chat.ChatItem;

import cn.galsalor.control.LiveRoomController;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.storage.database.entity.room.RoomMemberEntity;

import kotlin.jvm.functions.Function1;

public class ChatBanMemberFunction implements Function1 {
    public final ChatItem chatMessage;

    public ChatBanMemberFunction(ChatItem chatMessage) {
        this.chatMessage = chatMessage;
    }

    @Override
    public Object invoke(Object p1) {
        RoomBasicCompat it = (RoomBasicCompat) p1;
        if (it != null && chatMessage != null) {
            LiveRoomController controller = it.liveRoomController;
            RoomMemberEntity member = controller.getRoomMember(chatMessage.userId);
            if (member != null) {
                controller.updateRoomMemberChatBanned(member, new NullResultFunction());
            }
        }
        return null;
    }
}
