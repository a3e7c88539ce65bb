/*
 * Copies a group member item's group, role, visibility, flags, allowed enter time and stage time
 * onto a room member entity, overwriting all six fields on every call.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.SimpleGroupMemberItem
import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class GroupMemberLambda(private val item: SimpleGroupMemberItem) :
    (RoomMemberEntity) -> Unit {
    override fun invoke(entity: RoomMemberEntity) {
        entity.groupId = item.groupId
        entity.role = item.role
        entity.invisible = item.invisible
        entity.flags = item.flags
        entity.allowEnterTime = item.allowEnterTime
        entity.stageTime = item.stageTime
    }
}
