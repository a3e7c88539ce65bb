package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import local.box.EntityBox

class InsertMembersAction(
    private val outer: InsertMembersBlock, private val box: EntityBox<ClusterMemberEntity>,
) : () -> Unit {
    /**
     * Reads outer.members when invoked; putAll inserts or updates each member by id.
     */
    override fun invoke() {
        box.putAll(outer.members)
    }
}
