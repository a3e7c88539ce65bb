package cn.galsalor.control

import cn.galsalor.storage.database.entity.room.RoomMemberEntity

/**
 * Sets a room member entity's hand-raised flag to the value given at construction, replacing the
 * old one.
 */
class UpdateRoomMemberHandsUpCallback(private val handUp: Boolean) : (RoomMemberEntity) -> Unit {
    override fun invoke(entity: RoomMemberEntity) {
        entity.isHandUp = handUp
    }
}
