package cn.galsalor.protocol.liveroom

/**
 * 此类封装关于校验应答过程中所返回的课程信息等
 *
 */
data class RoomVerifyInfo(val courseId: Long, val sid: Long, val cid: Long, val identity: Byte, val startTime: Int, val enterAheadTime : Int, val isKickedOut : Byte, val allowEnterTime : Int)
