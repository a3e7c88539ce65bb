/*
 * Callable query that returns every RoomMemberEntity whose memberUid appears in memberUids, with
 * no ordering applied.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.storage.database.entity.room.RoomMemberEntity_
import io.objectbox.Box

internal class MemberUidsQuery : (Box<RoomMemberEntity>) -> List<RoomMemberEntity> {

    var memberUids: LongArray = longArrayOf()

    /**
     * Assign memberUids before invoking, since it starts empty.
     */
    override fun invoke(box: Box<RoomMemberEntity>): List<RoomMemberEntity> {
        val builder = box.query()
        builder.`in`(RoomMemberEntity_.memberUid, memberUids)

        return builder.build().find()
    }

}
