/*
 * Given a cluster box, wraps the write of the clusters list in an InsertClustersAction and passes
 * it, with the box, to ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import io.objectbox.Box

class InsertClustersBlock(
    dao: ClusterDao,
    flag: Boolean,
    val clusters: List<ClusterEntity>,
) : (Box<ClusterEntity>) -> Unit {
    override fun invoke(box: Box<ClusterEntity>) {
        ObjectBox.runInTransaction(box, InsertClustersAction(this, box))
    }
}
