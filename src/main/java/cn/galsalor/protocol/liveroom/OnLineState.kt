/*
 * There is no lookup here; callers compare the state int directly.
 */
package cn.galsalor.protocol.liveroom

/**
 * 在线状态: 1 在线, 0 离线
 */
enum class OnLineState(val state: Int) {
    OFFLINE(0),
    ONLINE(1)
}
