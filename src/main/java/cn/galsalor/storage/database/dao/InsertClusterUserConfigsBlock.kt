package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity
import local.box.EntityBox

class InsertClusterUserConfigsBlock(
    dao: ClusterDao,
    flag: Boolean,
    val configs: List<ClusterUserConfigEntity>
) : (EntityBox<ClusterUserConfigEntity>) -> Unit {
    /**
     * The whole configs list is written through one runInTransaction call on the shared ObjectBox
     * instance.
     */
    override fun invoke(box: EntityBox<ClusterUserConfigEntity>) {
        ObjectBox.instance.runInTransaction(
            box,
            InsertClusterUserConfigsAction(this, box)
        )
    }
}
