/*
 * Decodes one room member record from a buffer and exposes its flag and equipment bits as
 * booleans. fromBuffer reads fields in table order, skips the online byte for notifications, and
 * maps codes to OnLineState, RoomIdentity and ClientType. The is* getters test bits of
 * userSettings.flags or equipments. The set* methods rewrite flags through ProtocolUtils.setBit on
 * the MemberSettings instance itself, so any data-class copy sharing that instance sees the
 * change.
 */
package cn.galsalor.protocol.liveroom

import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.basic.ClientType

import java.nio.ByteBuffer

/**
 * 字段名       开始byte  字节大小  说明
 * 用户userid   0         8        long
 * 在线状态     8         1        byte 参考OnLineState, 通知中无此字段
 * 用户身份     9         1        byte 参考RoomIdentity
 * 组id         10        1        byte
 * 角色         11        1        byte
 * 显示状态     12        1        byte
 * 预分配组id   13        1        byte
 * 预分配角色   14        1        byte
 * 预分配显示   15        1        byte
 * 保留         16        1        byte 未使用
 * 保留         17        1        byte 未使用
 * 保留         18        1        byte 未使用
 * 用户配置     19        8        long 参考 MemberSettings
 * 用户配置     27        4        int  参考 MemberSettings
 * 用户配置     31        4        int  参考 MemberSettings
 * 用户设备     35        8        long
 * 用户别名     43        2个      用户别名
 * 用户昵称     _        2个        用户昵称
 * 用户电话     _        2个        用户电话
 * 端类型       _         4        客户端类型
 * 端系统       _         1        客户端系统
 */
data class RoomMemberInfo(
    val uid: Long,
    var online: OnLineState,
    var identity: RoomIdentity,
    var groupId: Byte,
    var role: Byte,
    var invisible: Byte,
    var plannedGroupId: Byte,
    var plannedRole: Byte,
    var plannedInvisible: Byte,
    var userSettings: MemberSettings,
    var equipments: Long,
    var alias: String,
    var nickname: String,
    var mobile: String,
    var clientType: ClientType,
    var clientOsFlag: Byte
    ) {

    /**
     * The flags masks are 1 board auth, 2 on stage, 4 mute, 8 kicked out and 0x10 banned. For
     * example, flags 0x06 means on stage and muted.
     */
    fun isAuthBoard(): Boolean {
        return (userSettings.flags and 1L) != 0L
    }

    fun isBanned(): Boolean {
        return (userSettings.flags and 0x10L) != 0L
    }

    /**
     * In equipments, bit 0 is camera and bit 1 is microphone, so a value of 3 reports both.
     */
    fun isEnableCamera(): Boolean {
        return (equipments and 1L) != 0L
    }

    fun isEnableMicrophone(): Boolean {
        return (equipments and 2L) != 0L
    }

    fun isKickOut(): Boolean {
        return (userSettings.flags and 8L) != 0L
    }

    fun isMute(): Boolean {
        return (userSettings.flags and 4L) != 0L
    }

    fun isOnStage(): Boolean {
        return (userSettings.flags and 2L) != 0L
    }

    /**
     * Only ONLINE counts, and fromBuffer maps every byte other than 1 to OFFLINE.
     */
    fun isOnline(): Boolean {
        return online == OnLineState.ONLINE
    }

    fun setAuthBoard(authBoard: Boolean) {
        userSettings.flags = ProtocolUtils.setBit(userSettings.flags, 1, authBoard)
    }

    fun setMute(isMute: Boolean) {
        userSettings.flags = ProtocolUtils.setBit(userSettings.flags, 3, isMute)
    }

    fun setOnStage(onState: Boolean) {
        userSettings.flags = ProtocolUtils.setBit(userSettings.flags, 2, onState)
    }

    companion object {

        /**
         * Records have variable length because of their three strings, so several records must be
         * read one after another from the same buffer. isNotify selects the shorter notification
         * layout.
         */
        fun fromBuffer(buffer: ByteBuffer, isNotify: Boolean = false) : RoomMemberInfo{
            val uid = buffer.long
            // Notifications consume no byte here and use 1, which the mapping below turns into
            // ONLINE.
            val onLineState = if (!isNotify) {
                buffer.get()
            } else 1
            val identityCode = buffer.get()
            val groupId = buffer.get()
            val roleCode = buffer.get()
            val invisibleCode = buffer.get()
            val plannedGroupIdCode = buffer.get()
            val plannedRoleCode = buffer.get()
            val plannedInvisibleCode = buffer.get()
            // 保留字节, 未使用
            buffer.get()
            buffer.get()
            buffer.get()
            // Kotlin evaluates the arguments left to right, so this reads a long and then two
            // ints: 16 bytes at offsets 19 to 34.
            val memberSettings = MemberSettings(
                buffer.long,
                buffer.int,
                buffer.int
            )
            val equipments = buffer.long
            // Because alias, nickname and mobile vary in length, the client type and OS byte have
            // no fixed offset.
            val alias = ProtocolUtils.readString(buffer)
            val nickname = ProtocolUtils.readString(buffer)
            val mobile = ProtocolUtils.readString(buffer)
            val clientType = buffer.int
            val clientOsFlag = buffer.get()
            val memberInfo = RoomMemberInfo(
                uid,
                if (onLineState.toInt() == 1) OnLineState.ONLINE else OnLineState.OFFLINE,
                RoomIdentity.valueOf(identityCode),
                groupId,
                roleCode,
                invisibleCode,
                plannedGroupId = plannedGroupIdCode,
                plannedRole = plannedRoleCode,
                plannedInvisible = plannedInvisibleCode,
                userSettings = memberSettings,
                equipments = equipments,
                alias = alias,
                nickname = nickname,
                mobile = mobile,
                clientType = ClientType.valueOf(clientType),
                clientOsFlag = clientOsFlag
            )
            return memberInfo
        }

    }

}
