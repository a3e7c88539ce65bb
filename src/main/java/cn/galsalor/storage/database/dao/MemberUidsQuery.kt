package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.storage.database.entity.room.RoomMemberEntity_
import local.box.EntityBox

internal class MemberUidsQuery : (EntityBox<RoomMemberEntity>) -> List<RoomMemberEntity> {

    /**
     * Defaults to empty; assign it before invoking, since the array is handed to the builder
     * unchanged.
     */
    var memberUids: LongArray = longArrayOf()

    override fun invoke(box: EntityBox<RoomMemberEntity>): List<RoomMemberEntity> {
        val builder = box.query()
        builder.l(RoomMemberEntity_.memberUid, memberUids)

        return builder.build().e()
    }

}
