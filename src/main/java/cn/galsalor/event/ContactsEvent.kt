package cn.galsalor.event

/**
 * 通讯录数据更新事件的基类
 */
abstract class ContactsEvent
