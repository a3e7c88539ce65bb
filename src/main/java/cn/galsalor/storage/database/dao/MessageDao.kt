/*
 * Reads and writes chat conversations and messages through the boxes held by ObjectBox, and gives
 * null or an empty list when a box is unavailable. Every write runs under synchronized(this) and
 * inside ObjectBox.runInTransaction. Before most writes, an entity with id 0 takes the id of the
 * stored row with the same unionId, or with the same clusterId, clusterType and msgId, so put
 * replaces that row instead of adding a copy. Conversation writes then hand an update event to the
 * eventDispatcher passed to the constructor, while message writes dispatch nothing.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.event.ImConversationMultiUpdateEvent
import cn.galsalor.event.ImConversationUpdateEvent
import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.im.IMConversationEntity
import cn.galsalor.storage.database.entity.im.IMConversationEntity_
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMMessageEntity_
import cn.galsalor.storage.database.entity.im.ImElemType
import cn.galsalor.utils.AppUtils
import io.objectbox.query.QueryBuilder
import io.objectbox.Box

class MessageDao(private val eventDispatcher: (Any) -> Unit) {

    /**
     * Calls function only when the shared box holder returns a box; otherwise the result is null,
     * and the list getters turn that into an empty list.
     */
    private fun <R> withConversationBox(function: (Box<IMConversationEntity>) -> R): R? {
        return ObjectBox.imConversationBox.get()?.let(function)
    }

    private fun <R> withMessageBox(function: (Box<IMMessageEntity>) -> R): R? {
        return ObjectBox.imMessageBox.get()?.let(function)
    }

    /**
     * Gives the first conversation whose unionId equals the argument, or null; insertConversation
     * uses it to find the stored row for an entity.
     */
    fun getConversation(unionId: String): IMConversationEntity? {
        return withConversationBox {
            it.query().apply { equal(IMConversationEntity_.unionId, unionId) }.build().findFirst()
        }
    }

    fun getMessage(id: Long): IMMessageEntity? {
        return withMessageBox { box ->
            return@withMessageBox box.get(id)
        }
    }

    /**
     * Gives the newest message by timestamp, local rows with msgId 0 included; null when the
     * conversation has none or the box is missing.
     */
    fun getLastMessage(clusterId: Long, clusterType: Short): IMMessageEntity? {
        return withMessageBox { box ->
            return@withMessageBox box.query().apply {
                equal(IMMessageEntity_.clusterId, clusterId)
                and()
                equal(IMMessageEntity_.clusterType, clusterType.toLong())
                order(IMMessageEntity_.timestamp, QueryBuilder.DESCENDING)
            }.build().findFirst()
        }
    }

    fun getLastAtMessage(clusterId: Long, clusterType: Short, userId: Long): IMMessageEntity? {
        return withMessageBox { box ->
            return@withMessageBox box.query().apply {
                equal(IMMessageEntity_.clusterId, clusterId)
                and()
                equal(IMMessageEntity_.clusterType, clusterType.toLong())
                and()
                // only messages whose atTargets is not empty (case-insensitive compare)
                notEqual(IMMessageEntity_.atTargets, "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
                // All candidates are loaded newest first and checked in memory: the first one that
                // lists userId, or whose only target is 0L, is returned.
                order(IMMessageEntity_.timestamp, QueryBuilder.DESCENDING)
            }.build().find().firstOrNull { entity ->
                return@firstOrNull entity.atTargets.contains(userId) || (entity.atTargets.size == 1 && entity.atTargets[0] == 0L)
            }
        }
    }

    /**
     * Gives every stored conversation, newest timestamp first.
     */
    fun getConversations(): List<IMConversationEntity> {
        return withConversationBox {
            it.query().apply {
                order(IMConversationEntity_.timestamp, QueryBuilder.DESCENDING)
            }.build().find()
        } ?: listOf()
    }

    /**
     * A unionId with no stored row simply yields nothing, so the list can be shorter than the
     * array.
     */
    fun getConversations(unionIds: Array<String>): List<IMConversationEntity> {
        return withConversationBox {
            it.query().apply { `in`(IMConversationEntity_.unionId, unionIds) }.build().find()
        } ?: listOf()
    }


    /**
     * If no row matches the union id built from clusterId and clusterType, function is not called
     * and nothing is stored or dispatched.
     */
    fun updateConversation(clusterId: Long, clusterType: Short, function: (IMConversationEntity) -> Unit) {
        getConversation(AppUtils.getUnionId(clusterId, clusterType))?.apply {
            function(this)
            insertConversation(this)
        }
    }

    fun insertConversation(entity: IMConversationEntity) {
        synchronized(this) {
            // A new entity whose unionId is already stored takes that row's id, so put overwrites
            // it: a stored id of 7 for the same unionId makes entity.id 7.
            if (entity.id == 0L) {
                entity.id = getConversation(entity.unionId)?.id ?: 0L
            }
            withConversationBox { box ->
                ObjectBox.runInTransaction(box) {
                    box.put(entity)
                }
            }
            // Dispatched inside the lock after the put, and also when the box was unavailable and
            // nothing was written.
            eventDispatcher(ImConversationUpdateEvent(entity))
        }
    }

    fun saveMessage(entity: IMMessageEntity) {
        insertMessage(listOf(entity))
    }

    /**
     * Fills ids first, then stores the whole list in one transaction under the same lock as
     * conversation writes; no event is dispatched.
     */
    fun insertMessage(list: List<IMMessageEntity>) {
        synchronized(this) {
            for (entity in list) {
                // The lookup sees only stored rows. Two new entities in one list with the same
                // clusterId, clusterType and msgId both keep id 0L.
                // a local message not yet sent has msgId 0 and is a row of its own
                if (entity.id == 0L && entity.msgId != 0L) {
                    entity.id = getMessage(entity.clusterId, entity.clusterType, entity.msgId)?.id ?: 0L
                }
            }
            withMessageBox { box ->
                ObjectBox.runInTransaction(box) {
                    box.put(list)
                }
            }
        }
    }

    /**
     * With fillIds false the ids are used as given, and entities with id 0 become new rows.
     */
    fun insertConversation(list: List<IMConversationEntity>, fillIds: Boolean) {
        synchronized(this) {
            if (fillIds) {
                // One query fetches every stored row for the list's unionIds, and each entity is
                // then matched to them in memory.
                val entities = getConversations(list.map { it.unionId }.toTypedArray())
                for (entity in list) {
                    if (entity.id == 0L) {
                        entity.id = entities.firstOrNull { it.unionId == entity.unionId }?.id ?: 0L
                    }
                }
            }
            withConversationBox { box ->
                ObjectBox.runInTransaction(box) {
                    box.put(list)
                }
            }
            // One event carries the whole list, and it is sent even if the box was missing.
            eventDispatcher(ImConversationMultiUpdateEvent(list))
        }
    }

    /**
     * Rows with msgId 0 are skipped, so the result is the newest message that has a msgId.
     */
    fun getLastRemoteMessage(clusterId: Long, clusterType: Short): IMMessageEntity? {
        return withMessageBox { box ->
            return@withMessageBox box.query().apply {
                equal(IMMessageEntity_.clusterId, clusterId)
                and()
                equal(IMMessageEntity_.clusterType, clusterType.toLong())
                and()
                notEqual(IMMessageEntity_.msgId, 0L)
                order(IMMessageEntity_.timestamp, QueryBuilder.DESCENDING)
            }.build().findFirst()
        }
    }

    /**
     * Matches on the same key insertMessage uses to find an already stored copy of a message.
     */
    fun getMessage(clusterId: Long, clusterType: Short, msgId: Long): IMMessageEntity? {
        return withMessageBox { box ->
            return@withMessageBox box.query().apply {
                equal(IMMessageEntity_.clusterId, clusterId)
                and()
                equal(IMMessageEntity_.clusterType, clusterType.toLong())
                and()
                equal(IMMessageEntity_.msgId, msgId)
            }.build().findFirst()
        }
    }

    /**
     * Matches title substrings across all conversations, with no ordering.
     */
    fun searchConversation(keyword: String): List<IMConversationEntity> {
        return withConversationBox { box ->
            return@withConversationBox box.query().apply {
                contains(IMConversationEntity_.title, keyword)
            }.build().find()
        } ?: listOf()
    }

    fun getRevokeMessage(clusterId: Long, clusterType: Short, msgId: Long): IMMessageEntity? {
        return withMessageBox { box ->
            return@withMessageBox box.query().apply {
                equal(IMMessageEntity_.clusterId, clusterId)
                and()
                equal(IMMessageEntity_.clusterType, clusterType.toLong())
                and()
                equal(IMMessageEntity_.elemType, ImElemType.REVOKE.name)
                and()
                // The database test is a plain substring match, so msgId 12 also matches an elem
                // holding 5120; the regex below drops such rows.
                contains(IMMessageEntity_.elem, msgId.toString())
            }.build().find().firstOrNull { entity ->
                // the digits must not be part of a longer number
                Regex("(?<!\\d)$msgId(?!\\d)").containsMatchIn(entity.elem.toString())
            }
        }
    }

    /**
     * Messages that senderUid sent in the conversation, newest first; an unavailable box gives an
     * empty list.
     */
    fun getOwnerMessage(clusterId: Long, clusterType: Short, senderUid: Long): List<IMMessageEntity> {
        return withMessageBox { box ->
            return@withMessageBox box.query().apply {
                equal(IMMessageEntity_.clusterId, clusterId)
                and()
                equal(IMMessageEntity_.clusterType, clusterType.toLong())
                and()
                equal(IMMessageEntity_.senderUid, senderUid)
                order(IMMessageEntity_.timestamp, QueryBuilder.DESCENDING)
            }.build().find()
        } ?: listOf()
    }

    /**
     * Searches elem in all messages of every conversation, with no ordering.
     */
    fun searchMessage(keyword: String): List<IMMessageEntity> {
        return withMessageBox { box ->
            return@withMessageBox box.query().apply {
                contains(IMMessageEntity_.elem, keyword)
            }.build().find()
        } ?: listOf()
    }

}
