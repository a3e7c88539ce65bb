/*
 * Reads and writes user config, general and task entities in ObjectBox, and reports config and
 * general saves through the eventSink given to the constructor. Each access fetches its box
 * through a helper that yields null when the box is unavailable, and list readers turn that null
 * into an empty list. Before a put, each save method gives entities whose id is 0 the stored id of
 * the record with the same uid or userId. The put then overwrites that record instead of inserting
 * a second one. General and task saves lock on the dao instance around the lookup and the write.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.event.UserConfigUpdateEvent
import cn.galsalor.event.UserMultiUpdateEvent
import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.user.UserConfigEntity
import cn.galsalor.storage.database.entity.user.UserConfigEntity_
import cn.galsalor.storage.database.entity.user.UserGeneralEntity
import cn.galsalor.storage.database.entity.user.UserGeneralEntity_
import cn.galsalor.storage.database.entity.user.UserGeneralTaskEntity
import cn.galsalor.storage.database.entity.user.UserGeneralTaskEntity_
import io.objectbox.query.QueryBuilder
import io.objectbox.Box

class UserDao constructor(private val eventSink: (Any) -> Unit) {

    /**
     * Runs block with the config box as receiver, or returns null without running it when the box
     * is unavailable; the two helpers below do the same for their boxes.
     */
    private fun <R> withUserConfigBox(block: Box<UserConfigEntity>.() -> R): R? = ObjectBox.userConfigBox.get()?.run(block)
    private fun <R> withUserGeneralBox(block: Box<UserGeneralEntity>.() -> R) = ObjectBox.userGeneralBox.get()?.run(block)
    private fun <R> withUserGeneralTaskBox(block: Box<UserGeneralTaskEntity>.() -> R) = ObjectBox.userGeneralTaskBox.get()?.run(block)


    fun getUserConfig(uid: Long): UserConfigEntity? = withUserConfigBox {
        val builder = query()
        builder.equal(UserConfigEntity_.uid, uid)
        builder.build().findFirst()
    }


    fun getUserInfoByMobile(mobile: String): UserGeneralEntity? = withUserGeneralBox {
        val builder = query()
        builder.equal(UserGeneralEntity_.loginMobile, mobile)
        builder.build().findFirst()
    }

    /**
     * Returns at most 200 tasks whose timeTag is below zero and whose request is 0, ordered
     * ascending by id.
     */
    fun getUserTaskList(): List<UserGeneralTaskEntity> = withUserGeneralTaskBox {
        val builder = query()
        builder.less(UserGeneralTaskEntity_.timeTag, 0L)
        builder.and()
        builder.equal(UserGeneralTaskEntity_.request, 0L)
        builder.order(UserGeneralTaskEntity_.id, 0)
        builder.build().find(0, 200)
    } ?: emptyList()

    fun getUserInfoListByIds(ids: LongArray) = withUserGeneralBox {
        val builder = query()
        builder.`in`(UserGeneralEntity_.uid, ids)
        builder.build().find()
    } ?: emptyList()

    /**
     * Looks the entity up by uid, applies block and saves it through saveUserInfo so the update
     * event is sent; nothing happens when no entity matches.
     */
    fun updateUserInfo(id: Long, block: UserGeneralEntity.() -> Unit) {
        getUserInfoById(id)?.apply(block)?.apply { saveUserInfo(this) }
    }


    fun saveUserConfig(entity: UserConfigEntity) {
        // ObjectBox inserts a new object for id 0, so reusing the id of the stored config with the
        // same uid makes the put an overwrite.
        if (entity.id == 0.toLong()) {
            entity.id = getUserConfig(entity.uid)?.id ?: 0.toLong()
        }
        withUserConfigBox {
            put(entity)
        }
        eventSink(UserConfigUpdateEvent(entity))
    }

    fun saveUserInfo(entity: UserGeneralEntity) {
        synchronized(this) {
            if (entity.id == 0.toLong()) {
                entity.id = getUserInfoById(entity.uid)?.id ?: 0.toLong()
            }
            withUserGeneralBox {
                ObjectBox.runInTransaction(this) {
                    put(entity)
                }
            }
            eventSink(UserMultiUpdateEvent(listOf(entity)))
        }
    }

    fun saveUserInfoList(list: List<UserGeneralEntity>) {
        synchronized(this) {
            //通过uid数组进行查询
            val existList = getUserInfoListByIds(list.map {
                it.uid
            }.toLongArray())
            list.forEach { entity ->
                if (entity.id == 0.toLong()) {
                    entity.id = existList.firstOrNull { item ->
                        item.uid == entity.uid
                    }?.id ?: 0.toLong()
                }
            }

            withUserGeneralBox {
                ObjectBox.runInTransaction(this) {
                    put(list)
                }
            }
            eventSink(UserMultiUpdateEvent(list))
        }
    }

    /**
     * Matches the uid property, not the ObjectBox id.
     */
    fun getUserInfoById(id: Long) = withUserGeneralBox {
        val builder = query()
        builder.equal(UserGeneralEntity_.uid, id)
        builder.build().findFirst()
    }

    fun searchUser(keyword: String) = withUserGeneralBox {
        val builder = query()
        builder.contains(UserGeneralEntity_.loginMobile, keyword)
        builder.or()
        builder.contains(UserGeneralEntity_.nickName, keyword)
        builder.build().find()
    } ?: emptyList()

    /**
     * 获取用户的任务
     *
     * @param [ids] 用户id
     */
    fun getUserTasksByUserIds(ids: LongArray): List<UserGeneralTaskEntity> = withUserGeneralTaskBox {
        val builder = query()
        builder.`in`(UserGeneralTaskEntity_.userId, ids)
        builder.build().find()
    } ?: emptyList()

    fun saveUserTaskList(list: List<UserGeneralTaskEntity>) {
        synchronized(this) {
            // Entities with id 0 take the id of the first stored task with the same userId;
            // without a match the id stays unchanged.
            val existList = getUserTasksByUserIds(list.map {
                it.userId
            }.toLongArray())
            list.forEach { entity ->
                if (entity.id == 0.toLong()) {
                    existList.firstOrNull { item ->
                        item.userId == entity.userId
                    }?.let {
                        entity.id = it.id
                    }
                }
            }
            withUserGeneralTaskBox {
                ObjectBox.runInTransaction(this) {
                    put(list)
                }
            }
        }
    }
}
