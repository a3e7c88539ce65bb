package cn.galsalor.protocol.cluster

/**
 * 群聊消息内容的基类；未知或不含内容的消息直接使用它
 */
open class BaseMessage
