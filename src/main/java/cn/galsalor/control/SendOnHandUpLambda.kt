/*
 * Sets each room member entity's hand-up mark to the flag given at construction.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class SendOnHandUpLambda(
        private val handUp: Boolean
) : (RoomMemberEntity) -> Unit {
    override fun invoke(it: RoomMemberEntity) {
        it.isHandUp = handUp
    }
}
