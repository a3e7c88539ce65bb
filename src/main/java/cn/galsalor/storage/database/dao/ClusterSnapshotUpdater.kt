package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity

import l.b.a

class ClusterSnapshotUpdater(
    val entity: ClusterSnapEntity,
) : (a<ClusterSnapEntity>) -> Unit {

    /**
     * The same box is given to runInTransaction and used in its block.
     */
    override fun invoke(box: a<ClusterSnapEntity>) {
        ObjectBox.instance.runInTransaction(box) {
            box.g(entity)
        }
    }
}
