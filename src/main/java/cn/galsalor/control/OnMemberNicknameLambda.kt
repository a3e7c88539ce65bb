/*
 * Copies nickname and mobile from a lite member info onto a room member entity; a null in either
 * field is stored as an empty string.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.MemberLiteInfo
import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class OnMemberNicknameLambda(
        private val info: MemberLiteInfo
) : (RoomMemberEntity) -> Unit {
    override fun invoke(entity: RoomMemberEntity) {
        entity.nickname = info.nickname.orEmpty()
        entity.mobile = info.mobile.orEmpty()
    }
}
