/*
 * Given a config box, builds an InsertClusterUserConfigsAction bound to this block and box and
 * hands it to ObjectBox.runInTransaction; the action reads configs back from this block.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity
import io.objectbox.Box

class InsertClusterUserConfigsBlock(
    dao: ClusterDao,
    flag: Boolean,
    val configs: List<ClusterUserConfigEntity>
) : (Box<ClusterUserConfigEntity>) -> Unit {
    override fun invoke(box: Box<ClusterUserConfigEntity>) {
        ObjectBox.runInTransaction(
            box,
            InsertClusterUserConfigsAction(this, box)
        )
    }
}
