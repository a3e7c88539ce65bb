/*
 * Sets a room member entity's award number to the times count carried in the awards message.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.Awards
import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class OnMolePaletteAwardsLambda(
        private val awards: Awards
) : (RoomMemberEntity) -> Unit {
    override fun invoke(it: RoomMemberEntity) {
        it.awardNum = awards.times
    }
}
