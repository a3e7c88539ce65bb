/*
 * Overwrites a room member entity's equipments with those in the captured equipment message, with
 * the same effect as the other equipments lambda.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.MemberEquipment
import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class OnMemberEquipmentsNotifyLambda(
        private val equipment: MemberEquipment
) : (RoomMemberEntity) -> Unit {
    override fun invoke(entity: RoomMemberEntity) {
        entity.equipments = equipment.equipments
    }
}
