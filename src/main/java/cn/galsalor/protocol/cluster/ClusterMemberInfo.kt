/*
 * Holds one group member's attributes and decodes them from a binary buffer. parse reads fields in
 * a fixed sequence from the buffer's current position and leaves it just past the record. Calling
 * parse repeatedly on one buffer therefore reads consecutive members.
 */
package cn.galsalor.protocol.cluster

import android.os.Parcelable
import cn.galsalor.protocol.ProtocolUtils
import kotlinx.android.parcel.Parcelize
import java.nio.ByteBuffer

/**
 * 群成员基础属性
 */
@Parcelize
data class ClusterMemberInfo(
    val memberUid: Long,
    val memberInfoTimeTag: Long,
    val memberStatus: Byte, // 群成员状态
    val identity: Byte, // 身份
    val classIdentity: Byte, // 班级身份
    val nickname: String?,
    val gender: Byte, // 性别
    val tel: String?,
    val email: String?,
    val comment: String?,
    val memberSettings: Int, // 成员设置标志
    val allowSpeakTime: Int, // 解除禁言的时间
) : Parcelable {
    companion object {
        fun parse(buffer: ByteBuffer): ClusterMemberInfo {

            // The record opens with 19 fixed-width bytes (8+8+1+1+1) before the nickname string.
            val memberUid = buffer.long
            val memberInfoTimeTag = buffer.long
            val memberStatus = buffer.get()
            val identity = buffer.get()
            val classIdentity = buffer.get()
            val nickname = ProtocolUtils.readString(buffer)
            val gender = buffer.get()

            val tel = ProtocolUtils.readString(buffer)
            val email = ProtocolUtils.readString(buffer)
            val comment = ProtocolUtils.readString(buffer)

            // Two 4-byte ints close the record. Its fixed part totals 28 bytes (19, then 1 for
            // gender, then 8), plus whatever the four strings consume.
            val memberSettings = buffer.int
            val allowSpeakTime = buffer.int

            return ClusterMemberInfo(
                memberUid, memberInfoTimeTag, memberStatus,
                identity, classIdentity, nickname, gender,
                tel, email, comment,
                memberSettings, allowSpeakTime
            )
        }
    }
}
