/*
 * Holds one class record decoded from a binary message and rebuilds it field by field from a
 * ByteBuffer. parse reads a fixed 52-byte header, then six strings through ProtocolUtils, then two
 * counted lists whose items parse themselves. It leaves the buffer positioned just past the
 * record, so callers can keep reading.
 */
package cn.galsalor.protocol.school

import cn.galsalor.protocol.ProtocolUtils
import java.nio.ByteBuffer

/**
 * 班级信息
 */
data class ClassInfo(
    val cid: Long,
    val timeTag: Long,
    // ClassStatus
    @ClassStatus
    val status: Byte,
    // ClassType
    @ClassType
    val type: Short,
    val classIndex: Int,
    val classAttribute: Long,
    val publicType: Byte,
    // the max num of people to watch the course
    val publicLimit: Short,
    val startTime: Int,
    // StudyType
    @StudyType
    val studyType: Byte,
    // the time of the pre-lection
    val prelectTimeLength: Int,
    // PrelectResult
    @PrelectResult
    val prelectResult: Byte,
    val teacherUID: Long,
    val teacherName: String?,
    val className: String?,
    val photoURL: String?,
    val notice: String?,
    val brief: String?,
    val presetPublicCourseWare: String?,
    val presetPrivateCourseWareList: List<ClassPresetPrivateCourseWareInfo>?,
    val classUserSettingsList: List<ClassUserSetting>?
) {


    companion object {
        /**
         * parse ClassInfo
         */
        fun parse(buffer: ByteBuffer): ClassInfo {
            // Fields are read strictly in declaration order and each get advances the position, so
            // reordering any line shifts every later field.
            val cid = buffer.long
            val timeTag = buffer.long
            val status = buffer.get()
            val type = buffer.short
            val classIndex = buffer.int
            val classAttribute = buffer.long
            val publicType = buffer.get()
            val publicLimit = buffer.short
            val startTime = buffer.int
            val studyType = buffer.get()
            val prelectTimeLength = buffer.int
            val prelectResult = buffer.get()
            val teacherUID = buffer.long
            // The six strings are read one after another with ProtocolUtils.readString, and their
            // byte layout is decided by that helper.
            val teacherName = ProtocolUtils.readString(buffer)
            val className = ProtocolUtils.readString(buffer)
            val photoURL = ProtocolUtils.readString(buffer)
            val notice = ProtocolUtils.readString(buffer)
            val brief = ProtocolUtils.readString(buffer)
            val presetPublicCourseWare = ProtocolUtils.readString(buffer)
            val ppcwNum = buffer.int
            // Capacity is capped by the bytes left, so a count of 1000 with 40 bytes remaining
            // preallocates 40 slots. A negative count gives capacity 0, and the loop below then
            // runs no times.
            val ppcwList = ArrayList<ClassPresetPrivateCourseWareInfo>(ppcwNum.coerceIn(0, buffer.remaining()))
            for (index in 0 until ppcwNum) {
                ppcwList.add(ClassPresetPrivateCourseWareInfo.parse(buffer))
            }
            // The user-settings count follows directly after the last courseware item.
            val userSettingsNum = buffer.int
            val userSettingsList = ArrayList<ClassUserSetting>(userSettingsNum.coerceIn(0, buffer.remaining()))
            for (index in 0 until userSettingsNum) {
                userSettingsList.add(ClassUserSetting.parse(buffer))
            }
            // Both lists are always non-null here, even though the properties allow null.
            return ClassInfo(
                cid,
                timeTag,
                status,
                type,
                classIndex,
                classAttribute,
                publicType,
                publicLimit,
                startTime,
                studyType,
                prelectTimeLength,
                prelectResult,
                teacherUID,
                teacherName,
                className,
                photoURL,
                notice,
                brief,
                presetPublicCourseWare,
                ppcwList,
                userSettingsList
            )
        }
    }
}
