/*
 * A text search over clusters: it matches the text as a substring of name, pinyin or clusterId,
 * together with a condition that clusterType equals 0.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.cluster.ClusterEntity_
import io.objectbox.query.QueryBuilder
import io.objectbox.Box

class SearchClustersQuery(private val text: String) :
    Function1<Box<ClusterEntity>, List<ClusterEntity>> {
    override fun invoke(box: Box<ClusterEntity>): List<ClusterEntity> {
        val builder: QueryBuilder<ClusterEntity> = box.query()
        builder.contains(ClusterEntity_.name, text)
        builder.or()
        builder.contains(ClusterEntity_.pinyin, text)
        builder.or()
        // clusterId is matched with contains, so the text 12 also hits ids that merely contain 12,
        // such as 312.
        builder.contains(ClusterEntity_.clusterId, text)
        builder.and()
        // The type test is chained last with and(), after the three substring conditions joined by
        // or().
        builder.equal(ClusterEntity_.clusterType, 0L)
        val query = builder.build()
        return query.find()
    }
}
