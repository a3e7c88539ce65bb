package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.cluster.ClusterEntity_
import io.objectbox.query.QueryBuilder
import local.box.EntityBox

class SearchClustersQuery(private val text: String) :
    Function1<EntityBox<ClusterEntity>, List<ClusterEntity>> {
    override fun invoke(box: EntityBox<ClusterEntity>): List<ClusterEntity> {
        val builder: QueryBuilder<ClusterEntity> = box.query()
        // The same text is tested against name, pinyin and clusterId, with OR passed between these
        // three calls.
        builder.g(ClusterEntity_.name, text)
        builder.f(QueryBuilder.Operator.OR)
        builder.g(ClusterEntity_.pinyin, text)
        builder.f(QueryBuilder.Operator.OR)
        builder.g(ClusterEntity_.clusterId, text)
        // AND comes after the three text conditions; keep this order so the clusterType test is
        // added last.
        builder.f(QueryBuilder.Operator.AND)
        builder.equal(ClusterEntity_.clusterType, 0L)
        val query = builder.build()
        return query.find()
    }
}
