/*
 * The constants' names are persisted: MessageElemTypeConvert matches stored elem_type strings
 * against them, so renaming or removing one changes how existing rows read back.
 */
package cn.galsalor.storage.database.entity.im

/**
 * Kind of a chat message element, used to pick how a message is shown. Stored by name
 * (ImElemTypeConvert) and written into each element as elem_type.
 */
enum class ImElemType {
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
    TEST_QUESTIONS,
    TEST_PAGER,
    FREE_MEETING,
    MEETING,
    CLASS_CARD,
    BANNED,
    REVOKE,
    REVOKED,
    SHIELD,
    SHIELDED,
    SHIELD_SENSITIVE,
    SHIELDED_SENSITIVE,
    CHANGE,
    NON_MEMBER,
    UNKNOWN
}
