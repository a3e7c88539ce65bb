package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.storage.database.entity.room.RoomMemberEntity_
import io.objectbox.query.QueryBuilder
import local.box.EntityBox

/**
 * 根据CourseId, MemberUid获取用户的RoomMemberEntity
 */
internal class CourseMemberQuery : (EntityBox<RoomMemberEntity>) -> List<RoomMemberEntity> {

    /**
     * Both fields default to 0 and keep their values between calls, so set them before each
     * invoke.
     */
    internal var courseId: Long = 0L

    internal var memberUid: Long = 0L

    override fun invoke(box: EntityBox<RoomMemberEntity>): List<RoomMemberEntity> {
        // School and class are not matched, so one member can yield several rows across the
        // course's classes.
        val builder = box.query()
        builder.h(RoomMemberEntity_.courseId, courseId)
        builder.f(QueryBuilder.Operator.AND)
        builder.h(RoomMemberEntity_.memberUid, memberUid)
        return builder.build().e()
    }

}
