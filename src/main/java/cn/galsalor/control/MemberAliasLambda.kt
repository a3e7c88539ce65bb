/*
 * Writes a member's alias onto a room member entity.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.MemberAliasInfo
import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class MemberAliasLambda(private val info: MemberAliasInfo) :
    (RoomMemberEntity) -> Unit {
    override fun invoke(entity: RoomMemberEntity) = run {
        // A null alias is stored as an empty string, so this call never stores null.
        entity.alias = info.alias.orEmpty()
    }
}
