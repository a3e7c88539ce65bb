/*
 * Fetches up to limit messages of one conversation that are newer than timestamp, oldest first;
 * set the four fields, then invoke it with the message box.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMMessageEntity_
import io.objectbox.query.QueryBuilder
import io.objectbox.Box

@Suppress("SameParameterValue")
private class LaterSectionMessagesQuery : (Box<IMMessageEntity>) -> List<IMMessageEntity> {

    var clusterId = 0L
    var clusterType = 0.toShort()
    var timestamp = 0L
    var limit = 0L

    override fun invoke(box: Box<IMMessageEntity>): List<IMMessageEntity> {
        val query = box.query().apply {
            equal(IMMessageEntity_.clusterId, clusterId)
            and()
            equal(IMMessageEntity_.clusterType, clusterType.toLong())
            and()
            greater(IMMessageEntity_.timestamp, timestamp)
            // Ascending order makes the limit keep the messages nearest to timestamp: stored 10,
            // 20, 40, 50 with timestamp 35 and limit 2 give 40, 50.
            order(IMMessageEntity_.timestamp, 0)
        }.build()
        val result = query.find(0L, limit)
        kotlin.run {
            // Repeats the ascending order the query already applied.
            if (result.size > 1) {
                result.sortWith(Comparator { now, next ->
                    return@Comparator compareValues(now.timestamp, next.timestamp)
                })
            }
        }
        return result
    }

}
