package cn.galsalor.protocol.liveroom

/**
 * 课程身份模式设置
 * @property identity 角色
 * @property onlineOnly 是否只统计在线用户
 */
data class IdentityLiteSetting(
        val identity: RoomIdentity?,    //用户身份
        val onlineOnly: Boolean
)
