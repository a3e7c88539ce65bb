/*
 * The seven search scopes, from every kind down to one.
 */
package cn.galsalor.entity

/**
 * Scope of a search (SearchTask): All searches every kind, FriendAndCluster the contacts.
 */
enum class SearchType {
    All,
    FriendAndCluster,
    Friend,
    SystemUser,
    Cluster,
    Course,
    PubCourse
}
