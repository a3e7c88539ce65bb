package cn.galsalor.event

/**
 * 聊天数据更新事件的基类
 */
abstract class ImEvent
