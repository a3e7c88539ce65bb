package cn.galsalor.control

import cn.galsalor.storage.database.entity.room.RoomMemberEntity

/**
 * Copies the stage time given at construction into a room member entity, overwriting the earlier
 * value.
 */
class UpdateRoomMemberStageTimeCallback(private val stageTime: Int) : (RoomMemberEntity) -> Unit {
    override fun invoke(entity: RoomMemberEntity) {
        entity.stageTime = stageTime
    }
}
