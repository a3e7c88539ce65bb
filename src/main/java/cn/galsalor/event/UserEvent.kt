package cn.galsalor.event

/**
 * 用户数据更新事件的基类
 */
abstract class UserEvent
