/*
 * Applies the member settings of an update notice to a room member entity, overwriting flags,
 * allowed enter time and stage time together while other fields stay untouched.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.UpdateRoomMemberSettingsNotify
import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class OnMemberSettingsLambda(
        private val notify: UpdateRoomMemberSettingsNotify
) : (RoomMemberEntity) -> Unit {
    override fun invoke(roomMember: RoomMemberEntity) {
        roomMember.flags = notify.memberSettings.flags
        roomMember.allowEnterTime = notify.memberSettings.allowEnterTime
        roomMember.stageTime = notify.memberSettings.stageTime
    }
}
