/*
 * Parses one course entry of a snapshot reply. It reads two longs, then a flags byte that decides
 * which optional groups follow, then an int-counted list of ClassSnapInfo. A field whose group is
 * absent is set to -1, so -1 means the field was not sent. Every read moves the shared buffer
 * forward. If a flag test does not match what the sender wrote, this entry and all later ones are
 * misread.
 */
package cn.galsalor.protocol.decode

import java.nio.ByteBuffer
import kotlin.experimental.and

data class CourseSnapInfo(
        /**
         * 课程id
         */
        val courseId: Long,
        /**
         * 用户id
         */
        val sid: Long,
        val flags: Byte,
        /**
         * 课程更新时间戳
         */
        val infoTimestamp: Long,
        /**
         * 课程类型
         */
        val courseType: Short,
        /**
         * 课程信息状态
         */
        val courseStatus: Byte,
        /**
         * 身份信息时间戳
         */
        val identityTimestamp: Long,
        /**
         * 是否自动付费
         */
        val autoPayIdentity: Byte,
        /**
         * 是否已付费
         */
        val released: Byte,
        /**
         * 是否是master
         */
        val isMaster: Byte,
        /**
         * 是否已过期
         */
        val isExpiry: Byte,

        val classSnaps: List<ClassSnapInfo>
) {

    companion object {
        fun parse(buf: ByteBuffer): CourseSnapInfo {
            val courseId = buf.long
            val sid = buf.long
            val flags = buf.get()
            // flags: bit 0 带课程信息, bit 1 带身份信息, bit 7 已过期
            val isInfoFlapSet = flags and 1 == 1.toByte()
            val isIdentityFlagSet = flags and 2 == 2.toByte()
            // 128.toByte() is -128, so this mask isolates the sign bit.
            val isExpiryFlagSet = flags and 128.toByte() == 128.toByte()

            // The info group is a long timestamp, a short type and a byte status, read in that
            // order only when bit 0 is set.
            val infoTimestamp = if (isInfoFlapSet) buf.long else -1

            val courseType = if (isInfoFlapSet) buf.short else -1
            // 课程信息状态
            val courseStatus = if (isInfoFlapSet) buf.get() else -1

            // The identity group is a long timestamp and then three single bytes, read only when
            // bit 1 is set.
            val identityTimestamp = if (isIdentityFlagSet) buf.long else -1

            val autoPayIdentity = if (isIdentityFlagSet) buf.get() else -1
            val released = if (isIdentityFlagSet) buf.get() else -1
            val isMaster = if (isIdentityFlagSet) buf.get() else -1
            // Expiry comes from bit 7 alone and reads no bytes.
            val isExpiry = if (isExpiryFlagSet) 1.toByte() else -1

            // With flags 0x00 this count sits at offset 17 (8 + 8 + 1). With flags 0x03 it sits at
            // offset 39, after 11 info bytes and 11 identity bytes. A zero or negative count
            // leaves the list empty.
            val subCount = buf.int
            val subClassInfos = mutableListOf<ClassSnapInfo>()
            repeat(subCount) {
                ClassSnapInfo.decode(buf).apply {
                    subClassInfos += this
                }
            }
            return CourseSnapInfo(
                    courseId = courseId,
                    sid = sid,
                    flags = flags,
                    infoTimestamp = infoTimestamp,
                    courseType = courseType,
                    courseStatus = courseStatus,
                    identityTimestamp = identityTimestamp,
                    autoPayIdentity = autoPayIdentity,
                    released = released,
                    isMaster = isMaster,
                    isExpiry = isExpiry,
                    classSnaps = subClassInfos
            )
        }
    }
}
