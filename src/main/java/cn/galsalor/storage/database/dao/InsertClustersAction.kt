/*
 * A zero-argument action that puts the clusters list of its owning InsertClustersBlock into the
 * given box in a single put call.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import io.objectbox.Box

class InsertClustersAction(
    private val outer: InsertClustersBlock, private val box: Box<ClusterEntity>,
) : () -> Unit {
    override fun invoke() {
        box.put(outer.clusters)
    }
}
