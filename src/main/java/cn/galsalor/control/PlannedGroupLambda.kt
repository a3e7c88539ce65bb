/*
 * Stores a group member item's group, visibility and role in the entity's planned fields, leaving
 * the current group, role and visibility fields untouched.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.SimpleGroupMemberItem
import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class PlannedGroupLambda(private val item: SimpleGroupMemberItem) :
    (RoomMemberEntity) -> Unit {
    override fun invoke(entity: RoomMemberEntity) {
        entity.plannedGroupId = item.groupId
        entity.plannedInvisible = item.invisible
        entity.plannedRole = item.role
    }
}
