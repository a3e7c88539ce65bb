/*
 * Stateless singleton query that returns every cluster row whose status equals 0, or an empty list
 * when there are none.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.cluster.ClusterEntity_
import io.objectbox.Box

object ClusterDaoGetClusters1:Function1<Box<ClusterEntity>, List<ClusterEntity>> {
    override fun invoke(box: Box<ClusterEntity>): MutableList<ClusterEntity> {
        val query=box.query().apply {
            equal(ClusterEntity_.status,0)
        }.build()
        return query.find()
    }
}
