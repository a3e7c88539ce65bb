/*
 * Holds a cluster's basic record and decodes it from a binary buffer. parse reads fields in a
 * fixed order starting at the buffer's current position and advances that position past the
 * record. The caller must therefore place the buffer at the record start, and can read whatever
 * follows right after. As a Parcelable, the decoded value can be handed between Android
 * components.
 */
package cn.galsalor.protocol.cluster

import android.os.Parcelable
import cn.galsalor.protocol.ProtocolUtils
import kotlinx.android.parcel.Parcelize
import java.nio.ByteBuffer

/**
 * 云课基础信息
 */
@Parcelize
data class ClusterInfo(
    val clusterId: Long,
    val clusterType: Short,
    val clusterInfoTimeTag: Long,
    val sid: Long,
    val clusterStatus: Byte,
    val ownerUid: Long,
    val name: String?,
    val attribute: Long,
    val authType: Byte,
    val memberCardPermission: Byte, // 群班牌设置权限
    val globalMemberSettings: Int, // 全员设置
    val notice: String?, // 公告
    val brief: String?, // 简介
    val avatarUrl: String?
) : Parcelable {
    companion object {
        /**
         * Numeric fields use the buffer's own byte order. If too few bytes remain, the relative
         * gets throw BufferUnderflowException.
         */
        fun parse(buffer: ByteBuffer): ClusterInfo {
            val clusterId = buffer.long // 组ID, 8字节
            val clusterType = buffer.short // 组类型, 2字节
            val clusterInfoTimeTag = buffer.long // 时间标记, 8字节
            val sid = buffer.long // SID, 8字节
            val clusterStatus = buffer.get() // 组状态, 1字节
            val owerUid = buffer.long // 组拥有者UID, 8字节
            // The six fixed-width fields above take 35 bytes (8+2+8+8+1+8) before this first
            // string. ProtocolUtils.readString decides how many bytes the string consumes.
            val name = ProtocolUtils.readString(buffer)
            val attribute = buffer.long
            val authType = buffer.get()
            // The constructor arguments below are positional, so this byte fills the
            // memberCardPermission property.
            val pickupPermission = buffer.get()
            val globalMemberSettings = buffer.int // 全员设置
            val notice = ProtocolUtils.readString(buffer) // 公告
            val brief = ProtocolUtils.readString(buffer) // 简介
            val avatarUrl = ProtocolUtils.readString(buffer) // 头像地址

            return ClusterInfo(
                clusterId, clusterType,
                clusterInfoTimeTag, sid, clusterStatus,
                owerUid, name, attribute,
                authType, pickupPermission, globalMemberSettings,
                notice, brief, avatarUrl
            )
        }
    }
}
