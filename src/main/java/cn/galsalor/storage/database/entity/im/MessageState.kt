package cn.galsalor.storage.database.entity.im

/**
 * Sending state of a chat message; stored by name (MessageStateConvert).
 */
enum class MessageState {
    // 收到的消息
    RECEIVED,
    // 发送中
    SENDING,
    // 发送成功
    SEND_COMPLETED,
    // 发送失败
    SEND_FAILED,
    // 审核通过
    REVIEWED
}
