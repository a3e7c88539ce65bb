/*
 * Given a cluster box, wraps the write of the held entity in an InsertClusterEntityAction and
 * passes that action, with the box, to ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import io.objectbox.Box

class InsertClusterEntityBlock(
    dao: ClusterDao,
    flag: Boolean,
    val entity: ClusterEntity,
) : (Box<ClusterEntity>) -> Unit {
    override fun invoke(box: Box<ClusterEntity>) {
        ObjectBox.runInTransaction(box, InsertClusterEntityAction(this, box))
    }
}
