/*
 * Given a member box, binds an InsertMembersAction to this block and box and passes it to
 * ObjectBox.runInTransaction; the action reads members back from this block.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import io.objectbox.Box

class InsertMembersBlock(
    dao: ClusterDao,
    flag: Boolean,
    val members: List<ClusterMemberEntity>,
) : (Box<ClusterMemberEntity>) -> Unit {
    override fun invoke(box: Box<ClusterMemberEntity>) {
        ObjectBox.runInTransaction(
            box,
            InsertMembersAction(this, box)
        )
    }
}
