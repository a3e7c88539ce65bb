/*
 * Carries a room's teaching-time statistics. fromBuffer reads three id longs, start and end ints,
 * then an int count of member records, each parsed by MemberStudyTimeInfo.fromBuffer.
 */
package cn.galsalor.protocol.liveroom

import java.nio.ByteBuffer

data class RoomTeachTimeStatisticsInfo(
    val courseId: Long,
    val sid: Long,
    val cid: Long,
    val startTime: Int,
    val endTime: Int,
    val memberTimeInfos: List<MemberStudyTimeInfo>?
) {

    companion object {
        fun fromBuffer(buffer: ByteBuffer): RoomTeachTimeStatisticsInfo {
            val courseId = buffer.long
            val sid = buffer.long
            val cid = buffer.long
            val sT = buffer.int
            val eT = buffer.int
            val memberSize = buffer.int
            // The capacity is clamped to the remaining bytes, and a negative count yields an empty
            // list. The result is never null even though the property allows it.
            val memberTimes = ArrayList<MemberStudyTimeInfo>(memberSize.coerceIn(0, buffer.remaining()))
            for (i in 0 until memberSize)
                memberTimes.add(MemberStudyTimeInfo.fromBuffer(buffer))
            return RoomTeachTimeStatisticsInfo(courseId, sid, cid, sT, eT, memberTimes)
        }
    }
}
