package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import local.box.EntityBox

class InsertClustersBlock(
    dao: ClusterDao,
    flag: Boolean,
    val clusters: List<ClusterEntity>,
) : (EntityBox<ClusterEntity>) -> Unit {
    override fun invoke(box: EntityBox<ClusterEntity>) {
        // All clusters go through a single runInTransaction call, not one call per entity.
        ObjectBox.instance.runInTransaction(box, InsertClustersAction(this, box))
    }
}
