/*
 * A zero-argument action that puts the members list of its owning InsertMembersBlock into the
 * given box in one call.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import io.objectbox.Box

class InsertMembersAction(
    private val outer: InsertMembersBlock, private val box: Box<ClusterMemberEntity>,
) : () -> Unit {
    override fun invoke() {
        box.put(outer.members)
    }
}
