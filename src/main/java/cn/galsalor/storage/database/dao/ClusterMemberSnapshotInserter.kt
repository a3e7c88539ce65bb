package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

import l.b.a

class ClusterMemberSnapshotInserter(
    val entities: List<ClusterMemberSnapsEntity>,
) : (a<ClusterMemberSnapsEntity>) -> Unit {

    /**
     * The call on box runs inside runInTransaction, which gets this same box.
     */
    override fun invoke(box: a<ClusterMemberSnapsEntity>) {
        ObjectBox.instance.runInTransaction(box) {
            box.h(entities)
        }
    }
}
