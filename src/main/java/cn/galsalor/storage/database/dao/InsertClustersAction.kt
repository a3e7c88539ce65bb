package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import local.box.EntityBox

class InsertClustersAction(
    private val outer: InsertClustersBlock, private val box: EntityBox<ClusterEntity>,
) : () -> Unit {
    /**
     * Writes the whole list with one putAll; an empty list writes nothing.
     */
    override fun invoke() {
        box.putAll(outer.clusters)
    }
}
