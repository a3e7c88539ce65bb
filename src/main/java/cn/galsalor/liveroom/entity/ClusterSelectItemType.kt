/*
 * Kinds of target that a share-selection list can contain.
 */
package cn.galsalor.liveroom.entity

/** 分享对象的类别: 员工, 群组, 班级群, 联系人 */
enum class ClusterSelectItemType {
    STAFF, GROUP, COURSE, CONTACT
}
