/*
 * event_type keeps the constant's name, so renaming one changes how stored events match.
 */
package cn.galsalor.storage.database.entity.im

/**
 * Kind of a cluster event message; IMEventElem keeps its name as event_type.
 */
enum class ImEventMsgType {
    STATE_CHANGED,
    NAME_CHANGED,
    TRANSFER,
    MEMBER_INCREASE,
    MEMBER_DELETE,
    UNKNOWN
}
