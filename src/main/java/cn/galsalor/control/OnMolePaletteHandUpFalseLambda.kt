/*
 * A single shared stateless instance that sets a room member entity's hand-up mark to false.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.room.RoomMemberEntity

object OnMolePaletteHandUpFalseLambda : (RoomMemberEntity) -> Unit {
    override fun invoke(it: RoomMemberEntity) {
        it.isHandUp = false
    }
}
