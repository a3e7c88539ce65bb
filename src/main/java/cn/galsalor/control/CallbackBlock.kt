package cn.galsalor.control

/**
 * A completion block of the message senders: ChatController passes it to onMessageAckOrTimeout
 * for the acked message, the image senders call it with a failed CallbackResult.
 */
typealias CallbackBlock<T> = (T) -> Unit
