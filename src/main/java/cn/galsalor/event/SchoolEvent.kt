package cn.galsalor.event

/**
 * 学校数据更新事件的基类
 */
abstract class SchoolEvent
