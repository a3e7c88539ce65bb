package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import local.box.EntityBox

class InsertClusterEntityAction(
    private val outer: InsertClusterEntityBlock, private val box: EntityBox<ClusterEntity>,
) : () -> Unit {
    /**
     * Reads outer.entity when invoked; put inserts or updates the entity by id.
     */
    override fun invoke() {
        box.put(outer.entity)
    }
}
