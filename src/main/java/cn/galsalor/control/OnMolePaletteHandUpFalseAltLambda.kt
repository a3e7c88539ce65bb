/*
 * A stateless singleton that clears the hand-up mark on any room member entity it receives.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.room.RoomMemberEntity

object OnMolePaletteHandUpFalseAltLambda : (RoomMemberEntity) -> Unit {
    override fun invoke(it: RoomMemberEntity) {
        it.isHandUp = false
    }

}
