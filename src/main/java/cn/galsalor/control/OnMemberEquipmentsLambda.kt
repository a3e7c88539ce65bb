/*
 * Copies the equipments value from a member equipment message onto a room member entity, replacing
 * whatever the entity held before.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.MemberEquipment
import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class OnMemberEquipmentsLambda(
        private val equipment: MemberEquipment
) : (RoomMemberEntity) -> Unit {
    override fun invoke(roomMember: RoomMemberEntity) {
        roomMember.equipments = equipment.equipments
    }
}
