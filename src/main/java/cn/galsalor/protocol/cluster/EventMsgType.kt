/*
 * Event number n is ordinal n - 1, e.g. MEMBER_INCREASE is 4.
 */
package cn.galsalor.protocol.cluster

/**
 * 群事件类型（事件编号 1-5 依次对应前五项）
 */
enum class EventMsgType {
    STATE_CHANGED,
    NAME_CHANGED,
    TRANSFER,
    MEMBER_INCREASE,
    MEMBER_DELETE,
    UNKNOWN
}
