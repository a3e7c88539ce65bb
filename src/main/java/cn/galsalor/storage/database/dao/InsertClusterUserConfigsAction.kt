/*
 * A zero-argument action that puts the whole configs list of its owning
 * InsertClusterUserConfigsBlock into the box in one put call.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity
import io.objectbox.Box

class InsertClusterUserConfigsAction(
    private val outer: InsertClusterUserConfigsBlock,
    private val box: Box<ClusterUserConfigEntity>,
) : () -> Unit {
    override fun invoke() {
        box.put(outer.configs)
    }
}
