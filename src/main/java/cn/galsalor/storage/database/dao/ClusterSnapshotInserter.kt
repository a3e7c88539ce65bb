package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity

import l.b.a

class ClusterSnapshotInserter(
    val entities: List<ClusterSnapEntity>,
) : (a<ClusterSnapEntity>) -> Unit {

    /**
     * Nothing runs outside runInTransaction, and the same box is passed to it.
     */
    override fun invoke(box: a<ClusterSnapEntity>) {
        ObjectBox.instance.runInTransaction(box) {
            box.h(entities)
        }
    }
}
