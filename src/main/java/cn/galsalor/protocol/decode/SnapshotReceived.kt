/*
 * Decodes the snapshot reply. A fixed header holds a result code, sid, timestamp and two short
 * bit-flag fields. After it come an int-counted list of course entries and an int-counted list of
 * school entries, parsed in turn from the same buffer. The header setters are private, so only
 * decode writes them. The two lists are lateinit and exist only after decode.
 */
package cn.galsalor.protocol.decode

import cn.galsalor.medusa.codec.ReceivedMessage
import java.nio.ByteBuffer

class SnapshotReceived : ReceivedMessage() {

    /**
     * 结果码
     */
    var resultCode: Int = 0
        private set
    /**
     * 用户id
     */
    var sid: Long = 0L
        private set
    /**
     * 当前服务器缓存的用户信息时间戳
     */
    var timestamp: Long = 0L
        private set
    /**
     * 本次返回的课程类型 bit flag
     */
    var courseType: Short = 0
        private set
    /**
     * 本次返回的学校缓存类型 bit flag
     */
    var schoolType: Short = 0
        private set

    /**
     * 课程缓存信息
     */
    lateinit var courseSnaps: List<CourseSnapInfo>

    /**
     * 学校缓存信息
     */
    lateinit var schoolSnaps: List<SchoolSnapInfo>


    /**
     * The header is 4 + 8 + 8 + 2 + 2 = 24 bytes, so the course count starts at byte 24. Every
     * part is read whatever the result code is.
     */
    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.int
        sid = buffer.long
        timestamp = buffer.long
        courseType = buffer.short
        schoolType = buffer.short
        val courseSnapLength = buffer.int
        val snaps = mutableListOf<CourseSnapInfo>()
        repeat(courseSnapLength) {
            CourseSnapInfo.parse(buffer).apply {
                snaps += this
            }
        }
        courseSnaps = snaps

        // This count follows the last course entry, so where it sits depends on each course's
        // flags and class list. A zero or negative count gives an empty list.
        val schoolSnapLength = buffer.int
        val school = mutableListOf<SchoolSnapInfo>()
        repeat(schoolSnapLength) {
            SchoolSnapInfo.parse(buffer).apply {
                school += this
            }
        }
        schoolSnaps = school
    }

}
