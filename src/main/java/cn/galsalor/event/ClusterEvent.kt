package cn.galsalor.event

/**
 * 群数据更新事件的基类
 */
abstract class ClusterEvent
