package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import local.box.EntityBox

class InsertClusterEntityBlock(
    dao: ClusterDao,
    flag: Boolean,
    val entity: ClusterEntity,
) : (EntityBox<ClusterEntity>) -> Unit {
    override fun invoke(box: EntityBox<ClusterEntity>) {
        // The put is handed to runInTransaction on the shared ObjectBox instance rather than
        // called here.
        ObjectBox.instance.runInTransaction(box, InsertClusterEntityAction(this, box))
    }
}
