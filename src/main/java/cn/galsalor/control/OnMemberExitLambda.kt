/*
 * Marks a room member offline by setting online to 0, and takes the identity from the exit notice,
 * converted to Int.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.ExitRoomNotify
import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class OnMemberExitLambda(
        private val notify: ExitRoomNotify
) : (RoomMemberEntity) -> Unit {
    override fun invoke(user: RoomMemberEntity) {
        user.online = 0
        user.identity = notify.exitRoomInfo.identity.toInt()
    }
}
