/*
 * A zero-argument action that puts the entity of its owning InsertClusterEntityBlock into the box
 * it was built with.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import io.objectbox.Box

class InsertClusterEntityAction(
    private val outer: InsertClusterEntityBlock, private val box: Box<ClusterEntity>,
) : () -> Unit {
    override fun invoke() {
        box.put(outer.entity)
    }
}
