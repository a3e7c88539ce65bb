package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterConfigSnapshotEntity

import l.b.a

/**
 * The list is kept as given, not copied, so invoke reads it at call time.
 */
class ClusterConfigSnapshotInserter(
    val entities: List<ClusterConfigSnapshotEntity>,
) : (a<ClusterConfigSnapshotEntity>) -> Unit {

    override fun invoke(box: a<ClusterConfigSnapshotEntity>) {
        ObjectBox.instance.runInTransaction(box) {
            box.h(entities)
        }
    }
}
