/*
 * Reads and writes RoomMemberEntity rows in the ObjectBox room member box, keyed by school,
 * course, class and member uid, with group and identity narrowing the lookups. Every access goes
 * through withMemberBox, so when the box isn't available, reads return null or an empty list and
 * writes are skipped. Writes run inside ObjectBox.runInTransaction. After writing,
 * insertRoomMember and updateRoomMember hand a RoomMemberMultiUpdateEvent to the eventSink passed
 * to the constructor.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.event.RoomMemberMultiUpdateEvent
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import cn.galsalor.storage.database.entity.room.RoomMemberEntity_
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import io.objectbox.Box

/**
 * eventSink receives an event after every insertRoomMember call, and after updateRoomMember only
 * when postEvent is true.
 */
class LiveRoomDao(private val eventSink: (Any) -> Unit) {

    /**
     * Runs block with the box as receiver only when ObjectBox.roomMemberBox.get() is non-null, and
     * returns null otherwise. Callers therefore can't tell a missing box from a block that itself
     * returned null.
     */
    private fun <R> withMemberBox(block: Box<RoomMemberEntity>.() -> R): R? {
        return ObjectBox.roomMemberBox.get()?.run {
            block()
        }
    }

    /**
     * 获取缓存的直播间课堂助教角色信息
     */
    fun getAssistant(
        schoolId: Long,
        courseId: Long,
        classId: Long,
        groupId: Int
    ): RoomMemberEntity? {
        // Matches groupId exactly, so 0 finds the assistant row for the whole class rather than
        // one for any group. findFirst gives null when nothing matches.
        return withMemberBox {
            val builder = query()
            with(builder) {
                equal(RoomMemberEntity_.schoolId, schoolId)
                and()

                equal(RoomMemberEntity_.courseId, courseId)
                and()

                equal(RoomMemberEntity_.classId, classId)
                //0 代表整个班级
                and()

                equal(RoomMemberEntity_.groupId, groupId.toLong())
                and()
                equal(RoomMemberEntity_.identity, RoomIdentity.ASSISTANT.value.toLong())
            }
            builder.build().findFirst()
        }
    }

    fun getRoomMember(
        schoolId: Long,
        courseId: Long,
        classId: Long,
        memberUid: Long
    ): RoomMemberEntity? {
        // These four keys are the identity insertRoomMember uses to find an existing row. If
        // several rows match, findFirst returns only one of them.
        return withMemberBox {
            val builder = query()
            with(builder) {
                equal(RoomMemberEntity_.schoolId, schoolId)
                and()

                equal(RoomMemberEntity_.courseId, courseId)
                and()

                equal(RoomMemberEntity_.classId, classId)
                and()

                equal(RoomMemberEntity_.memberUid, memberUid)
            }
            builder.build().findFirst()
        }
    }

    /**
     * Deletes every row in the box, not only one room's, and posts no event. Returns null when the
     * box is unavailable.
     */
    fun clearRoomMembers(): Unit? {
        return withMemberBox {
            ObjectBox.runInTransaction(this) {
                removeAll()
            }
        }
    }

    fun updateRoomMember(
        schoolId: Long,
        courseId: Long,
        classId: Long,
        memberUid: Long,
        postEvent: Boolean = true,
        block: (RoomMemberEntity) -> Unit
    ) {
        // If no member is found, the whole call does nothing: block isn't run, nothing is saved
        // and no event is sent.
        val member = getRoomMember(schoolId, courseId, classId, memberUid)
        member?.let {
            block(it)
            withMemberBox {
                ObjectBox.runInTransaction(this) {
                    put(it)
                }
            }
            // The event follows the put attempt whether or not withMemberBox found the box.
            if (postEvent){
                eventSink(RoomMemberMultiUpdateEvent(listOf(it)))
            }
        }
    }

    /**
     * Synchronized on the dao instance, so concurrent inserts can't interleave their id lookups
     * and puts.
     */
    @Synchronized
    fun insertRoomMember(list: List<RoomMemberEntity>, resolveIds: Boolean = true) {
        if (resolveIds) {
            //查询已经存在的id
            list.forEach {
                // put stores an id-0 entity as a new row. Copying the id of a row with the same
                // school, course, class and memberUid makes put overwrite that row instead; for
                // example, memberUid 42 found as row 7 gets id 7. With no match the id stays 0 and
                // a new row is inserted.
                if (it.id == 0L) {
                    val existEntity = getRoomMember(
                        schoolId = it.schoolId,
                        courseId = it.courseId,
                        classId = it.classId,
                        it.memberUid
                    )
                    it.id = existEntity?.id ?: 0L
                }
            }
        }
        withMemberBox {
            ObjectBox.runInTransaction(this) {
                put(list)
            }
        }
        // The event is posted for the whole list, even when the list is empty or the box was
        // unavailable.
        eventSink(RoomMemberMultiUpdateEvent(list))
    }

    /**
     * 获取有奖励的学生
     */
    fun getAwardRoomMembers(
        schoolId: Long,
        courseId: Long,
        classId: Long,
        groupId: Int
    ): List<RoomMemberEntity> {
        return withMemberBox {
            // An unavailable box yields an empty list rather than null.
            getAwardRoomMembersInner(schoolId, courseId, classId, groupId).find()
        } ?: emptyList()
    }

    private fun Box<RoomMemberEntity>.getAwardRoomMembersInner(
        schoolId: Long,
        courseId: Long,
        classId: Long,
        groupId: Int
    ): Query<RoomMemberEntity> {
        val builder = query()
        with(builder) {
            equal(RoomMemberEntity_.schoolId, schoolId)
            and()

            equal(RoomMemberEntity_.courseId, courseId)
            and()

            equal(RoomMemberEntity_.classId, classId)

            // A groupId of 0 or below adds no group condition, so every student in the class
            // matches; a groupId of 3 restricts the results to group 3.
            if (groupId > 0) {
                //groupId 0是班级, 所以传0时特指班级, 而不是小组
                and()
                equal(RoomMemberEntity_.groupId, groupId.toLong())
            }

            and()
            equal(RoomMemberEntity_.identity, RoomIdentity.STUDENT.value.toLong())

            // Flag 1 is QueryBuilder.DESCENDING, so the highest awardNum comes first. Ties are
            // broken by ascending memberUid via flag 0.
            order(RoomMemberEntity_.awardNum, 1)
            order(RoomMemberEntity_.memberUid, 0)
        }
        val query = builder.build()
        return query
    }

    fun getRoomMembers(
        schoolId: Long,
        courseId: Long,
        classId: Long,
        groupId: Int
    ): List<RoomMemberEntity> {
        return withMemberBox {
            val builder = query()
            with(builder) {
                equal(RoomMemberEntity_.schoolId, schoolId)
                and()

                equal(RoomMemberEntity_.courseId, courseId)
                and()

                equal(RoomMemberEntity_.classId, classId)
                // Same group rule as getAwardRoomMembersInner, but with no identity filter, so
                // lecturers and assistants are included.
                if (groupId > 0) {
                    //groupId 0是班级, 所以传0时特指班级, 而不是小组
                    and()
                    equal(RoomMemberEntity_.groupId, groupId.toLong())
                }

                // The descending flag puts higher online values first. No secondary order is set.
                order(RoomMemberEntity_.online, 1)
            }
            builder.build().find()
        } ?: emptyList()
    }

    fun getTeacher(
        schoolId: Long,
        courseId: Long,
        classId: Long,
        groupId: Int
    ): RoomMemberEntity? {
        // Same exact-groupId lookup as getAssistant, but for the LECTURER identity.
        return withMemberBox {
            val builder = query()
            with(builder) {
                equal(RoomMemberEntity_.schoolId, schoolId)
                and()

                equal(RoomMemberEntity_.courseId, courseId)
                and()

                equal(RoomMemberEntity_.classId, classId)
                and()
                //0 代表整个班级
                equal(RoomMemberEntity_.groupId, groupId.toLong())
                and()
                equal(RoomMemberEntity_.identity, RoomIdentity.LECTURER.value.toLong())
            }
            builder.build().findFirst()
        }
    }
}
