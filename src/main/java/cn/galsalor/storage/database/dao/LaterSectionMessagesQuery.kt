package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMMessageEntity_
import io.objectbox.query.QueryBuilder
import l.b.a

@Suppress("SameParameterValue")
private class LaterSectionMessagesQuery : (a<IMMessageEntity>) -> List<IMMessageEntity> {

    var clusterId = 0L
    var clusterType = 0.toShort()
    var timestamp = 0L
    var limit = 0L

    /**
     * Fields default to 0 and must be set before invoke.
     */
    override fun invoke(box: a<IMMessageEntity>): List<IMMessageEntity> {
        val query = box.i().apply {
            h(IMMessageEntity_.clusterId, clusterId)
            f(QueryBuilder.Operator.AND)
            h(IMMessageEntity_.clusterType, clusterType.toLong())
            f(QueryBuilder.Operator.AND)
            j(IMMessageEntity_.timestamp, timestamp)
            r(IMMessageEntity_.timestamp, 0)
        }.c()
        val result = query.f(0L, limit)
        kotlin.run {
            // Rows are re-sorted oldest-first by timestamp, whatever order the query gave. The
            // sort is stable, so equal timestamps keep query order.
            if (result.size > 1) {
                result.sortWith(Comparator { now, next ->
                    return@Comparator compareValues(now.timestamp, next.timestamp)
                })
            }
        }
        return result
    }

}
