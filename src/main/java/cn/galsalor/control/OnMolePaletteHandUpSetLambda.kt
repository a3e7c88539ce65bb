/*
 * A stateless singleton that sets the hand-up mark to true on each room member entity passed in.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.room.RoomMemberEntity

object OnMolePaletteHandUpSetLambda : (RoomMemberEntity) -> Unit {
    override fun invoke(it: RoomMemberEntity) {
        it.isHandUp = true
    }

}
