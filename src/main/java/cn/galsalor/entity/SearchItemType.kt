/*
 * The twelve kinds of result data a single SearchItem can hold.
 */
package cn.galsalor.entity

/**
 * What the data of a SearchItem is.
 */
enum class SearchItemType {
    FRIEND,
    USER,
    CLUSTER,
    COURSE,
    PUB_COURSE,
    TEAM,
    STAFF,
    SCHOOL,
    LESSON,
    IM_MESSAGE,
    IM_CONVERSATION,
    DEPARTMENT
}
