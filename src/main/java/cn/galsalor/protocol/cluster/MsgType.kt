/*
 * Renaming a constant breaks names already stored, and inserting one shifts the ordinals of all
 * later ones, such as UNKNOWN at 23.
 */
package cn.galsalor.protocol.cluster

/**
 * 群聊消息类型。名称按原样存入数据库（ClusterLastMsgSnapshotEntity.lastMsgType），
 * 控制层按序号分派，顺序不可改变
 */
enum class MsgType {
    TEXT,
    IMAGE,
    TEMP_ROOM,
    CARD,
    VOICE,
    VIDEO,
    FILE,
    EVENT,
    EMOTION,
    TASK,
    FREE_MEETING,
    BANNED,
    REVOKE,
    REVOKED,
    CHANGE,
    SHIELD,
    SHIELDED,
    SHIELD_SENSITIVE,
    SHIELDED_SENSITIVE,
    MEETING,
    CLASS_CARD,
    TEST_QUESTIONS,
    TEST_PAGER,
    UNKNOWN
}
