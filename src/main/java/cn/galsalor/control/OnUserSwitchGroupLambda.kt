/*
 * Copies a group notice item onto a room member entity, overwriting its group, role, presence and
 * timing fields, and always clears the hand-up mark.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.GroupNotifyItem
import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class OnUserSwitchGroupLambda(
        private val item: GroupNotifyItem
) : (RoomMemberEntity) -> Unit {
    override fun invoke(entity: RoomMemberEntity) {
        entity.allowEnterTime = item.allowEnterTime
        entity.flags = item.flags
        // Masking keeps only the low eight bits, so an item value of -1 is stored as 255; role is
        // masked the same way.
        entity.groupId = item.groupId.toInt() and 0xFF
        entity.identity = item.identity.toInt()
        entity.invisible = item.invisible.toInt()
        entity.online = item.onLine.toInt()
        entity.role = item.role.toInt() and 0xFF
        entity.stageTime = item.stageTime
        entity.isHandUp = false
    }
}
