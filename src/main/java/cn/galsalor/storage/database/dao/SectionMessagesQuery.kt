package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMMessageEntity_
import io.objectbox.query.QueryBuilder
import l.b.a

@Suppress("SameParameterValue")
private class SectionMessagesQuery : (a<IMMessageEntity>) -> List<IMMessageEntity> {

    var clusterId = 0L
    var clusterType = 0.toShort()
    var lowerMsgId = 0L
    var upperMsgId = 0L

    /**
     * Fields default to 0 and must be set before invoke. Unlike the early and later queries, no
     * in-memory sort follows.
     */
    override fun invoke(box: a<IMMessageEntity>): List<IMMessageEntity> {
        val query = box.i().apply {
            h(IMMessageEntity_.clusterId, clusterId)
            f(QueryBuilder.Operator.AND)
            h(IMMessageEntity_.clusterType, clusterType.toLong())
            f(QueryBuilder.Operator.AND)
            b(IMMessageEntity_.msgId, lowerMsgId, upperMsgId)
            r(IMMessageEntity_.timestamp, 0)
        }.c()
        return query.e()
    }

}
