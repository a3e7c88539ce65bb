/*
 * Each value is one bit, so 0x12 holds ONSTAGE and BANNED.
 */
package cn.galsalor.protocol.liveroom

/**
 * 用户设置标志位（MemberSettings.flags）
 * bit0 授权白板, bit1 上台, bit2 静音, bit4 禁言
 */
enum class MemberSettingsType(val value: Long) {
    AUTHBOARD(1L),
    ONSTAGE(2L),
    MUTE(4L),
    BANNED(0x10L)
}
