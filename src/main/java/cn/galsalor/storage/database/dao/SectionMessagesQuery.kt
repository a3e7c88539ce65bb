/*
 * Returns every message of one conversation whose msgId lies in the inclusive range lowerMsgId to
 * upperMsgId, sorted by timestamp oldest first and with no limit; set the fields before invoking
 * it.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMMessageEntity_
import io.objectbox.query.QueryBuilder
import io.objectbox.Box

@Suppress("SameParameterValue")
private class SectionMessagesQuery : (Box<IMMessageEntity>) -> List<IMMessageEntity> {

    var clusterId = 0L
    var clusterType = 0.toShort()
    var lowerMsgId = 0L
    var upperMsgId = 0L

    override fun invoke(box: Box<IMMessageEntity>): List<IMMessageEntity> {
        val query = box.query().apply {
            equal(IMMessageEntity_.clusterId, clusterId)
            and()
            equal(IMMessageEntity_.clusterType, clusterType.toLong())
            and()
            // Both bounds count: lower 5 and upper 8 keep msgIds 5, 6, 7 and 8.
            between(IMMessageEntity_.msgId, lowerMsgId, upperMsgId)
            order(IMMessageEntity_.timestamp, 0)
        }.build()
        return query.find()
    }

}
