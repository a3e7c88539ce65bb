/*
 * Event carrying a user's updated team list, where the list itself may be null.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.contacts.TeamEntity

/**
 * 用户的群组列表更新事件
 */
data class TeamsUpdateEvent(
    val teams: List<TeamEntity>?
): ContactsEvent() {

    override fun toString(): String = "TeamsUpdateEvent(teams=$teams)"

}
