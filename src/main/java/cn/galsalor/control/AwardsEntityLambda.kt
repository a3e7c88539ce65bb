/*
 * Callback that overwrites a room member entity's award count with the times value of the given
 * Awards.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.Awards
import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class AwardsEntityLambda(private val awards: Awards) :
    (RoomMemberEntity) -> Unit {
    override fun invoke(entity: RoomMemberEntity) {
        entity.awardNum = awards.times
    }
}
