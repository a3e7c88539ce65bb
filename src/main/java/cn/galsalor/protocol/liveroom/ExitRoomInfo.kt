/*
 * Holds one exit-room record, filled by ExitRoomNotify from four longs and two bytes.
 */
package cn.galsalor.protocol.liveroom

data class ExitRoomInfo(val courseId: Long, val sid: Long, val cid: Long, val uid: Long, val identity: Byte, val reason: Byte)
