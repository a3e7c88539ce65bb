/*
 * Passes the received flags and operation code to the room member entity's setUserSettings, and
 * leaves how they combine to that method.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.UpdateMemberSettingsReceived
import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class OnUserSettingsLambda(
        private val received: UpdateMemberSettingsReceived
) : (RoomMemberEntity) -> Unit {
    override fun invoke(roomMember: RoomMemberEntity) {
        roomMember.setUserSettings(received.flags, received.operation.operation)
    }
}
