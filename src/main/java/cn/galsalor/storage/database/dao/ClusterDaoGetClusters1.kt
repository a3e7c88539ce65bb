package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.cluster.ClusterEntity_
import store.box.EntityBox

object ClusterDaoGetClusters1:Function1<EntityBox<ClusterEntity>, List<ClusterEntity>> {
    override fun invoke(box: EntityBox<ClusterEntity>): MutableList<ClusterEntity> {
        val query=box.query().apply {
            // Only clusters with status 0 are returned; every other status value is left out.
            equal(ClusterEntity_.status,0)
        }.build()
        return query.find()
    }
}
