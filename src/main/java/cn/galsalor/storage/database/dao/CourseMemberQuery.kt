/*
 * Callable query that returns every RoomMemberEntity whose courseId and memberUid both equal these
 * fields. Set both fields before invoking, since they default to 0.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.storage.database.entity.room.RoomMemberEntity_
import io.objectbox.query.QueryBuilder
import io.objectbox.Box

/**
 * 根据CourseId, MemberUid获取用户的RoomMemberEntity
 */
internal class CourseMemberQuery : (Box<RoomMemberEntity>) -> List<RoomMemberEntity> {

    /**
     * These fields are mutable, so one instance can be reused for successive lookups.
     */
    internal var courseId: Long = 0L

    internal var memberUid: Long = 0L

    override fun invoke(box: Box<RoomMemberEntity>): List<RoomMemberEntity> {
        val builder = box.query()
        builder.equal(RoomMemberEntity_.courseId, courseId)
        builder.and()
        builder.equal(RoomMemberEntity_.memberUid, memberUid)
        return builder.build().find()
    }

}
