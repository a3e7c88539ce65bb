package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import local.box.EntityBox

class InsertMembersBlock(
    dao: ClusterDao,
    flag: Boolean,
    val members: List<ClusterMemberEntity>,
) : (EntityBox<ClusterMemberEntity>) -> Unit {
    /**
     * The full members list is written by a single runInTransaction call on the shared ObjectBox
     * instance.
     */
    override fun invoke(box: EntityBox<ClusterMemberEntity>) {
        ObjectBox.instance.runInTransaction(
            box,
            InsertMembersAction(this, box)
        )
    }
}
