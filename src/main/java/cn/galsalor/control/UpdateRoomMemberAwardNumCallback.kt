/*
 * Writes a fixed award count into a room member entity; each call overwrites the earlier value.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class UpdateRoomMemberAwardNumCallback(private val awardNum: Int) : (RoomMemberEntity) -> Unit {
    override fun invoke(entity: RoomMemberEntity) {
        entity.awardNum = awardNum
    }
}
