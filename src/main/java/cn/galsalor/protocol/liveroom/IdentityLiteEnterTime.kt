/*
 * Pairs an identity byte with its enterAheadTime early-entry value.
 */
package cn.galsalor.protocol.liveroom

data class IdentityLiteEnterTime (val identity: Byte, val enterAheadTime: Int) //提前进入时间 设置
