package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

import l.b.a

class ClusterMemberSnapshotUpdater(
    val entity: ClusterMemberSnapsEntity,
) : (a<ClusterMemberSnapsEntity>) -> Unit {

    /**
     * A single entity goes to box.g inside runInTransaction on that box.
     */
    override fun invoke(box: a<ClusterMemberSnapsEntity>) {
        ObjectBox.instance.runInTransaction(box) {
            box.g(entity)
        }
    }
}
