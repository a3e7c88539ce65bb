package cn.galsalor.liveroom.event;

/**
 * A chat-panel event type that ClassRoomChatFragment subscribes to on the EventBus; nothing in the
 * classroom posts it and it carries no data.
 */
public class MessageEvent {
}
