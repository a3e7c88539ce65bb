package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterConfigSnapshotEntity

import l.b.a

class ClusterConfigSnapshotUpdater(
    val entity: ClusterConfigSnapshotEntity,
) : (a<ClusterConfigSnapshotEntity>) -> Unit {

    /**
     * The one entity is held by reference and read only when invoke runs.
     */
    override fun invoke(box: a<ClusterConfigSnapshotEntity>) {
        ObjectBox.instance.runInTransaction(box) {
            box.g(entity)
        }
    }
}
