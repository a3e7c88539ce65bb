package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity
import local.box.EntityBox

class InsertClusterUserConfigsAction(
    private val outer: InsertClusterUserConfigsBlock,
    private val box: EntityBox<ClusterUserConfigEntity>,
) : () -> Unit {
    /**
     * Reads outer.configs when invoked, not when constructed.
     */
    override fun invoke() {
        box.putAll(outer.configs)
    }
}
