/*
 * Copies flags, stage time and allowed enter time from a MemberLiteSetting's memberSettings into a
 * room member entity.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.MemberLiteSetting
import cn.galsalor.storage.database.entity.room.RoomMemberEntity

class DefaultMemberSettingsLambda(private val setting: MemberLiteSetting) :
    (RoomMemberEntity) -> Unit {
    override fun invoke(entity: RoomMemberEntity) {
        // When memberSettings is null, the function returns before any assignment, so the entity
        // keeps all its values.
        val settings = setting.memberSettings ?: return
        entity.flags = settings.flags
        entity.stageTime = settings.stageTime
        entity.allowEnterTime = settings.allowEnterTime
    }
}
