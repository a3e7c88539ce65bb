package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.cluster.ClusterEntity_
import store.box.EntityBox

class ClusterDaoGetClusters2(val unionIds:Array<String>) :Function1<EntityBox<ClusterEntity>, List<ClusterEntity>> {
    /**
     * Narrows the declared List return type to MutableList; the unionId condition takes the whole
     * array at once.
     */
    override fun invoke(box: EntityBox<ClusterEntity>): MutableList<ClusterEntity> {
        val builder=box.query().apply {
            m(ClusterEntity_.unionId,unionIds)
        }
        return builder.build().find()
    }
}
