package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity

import l.b.a

/**
 * The list is kept by reference, so changes made before invoke are seen.
 */
class MsgSnapshotInserter(
    val entities: List<ClusterLastMsgSnapshotEntity>,
) : (a<ClusterLastMsgSnapshotEntity>) -> Unit {

    override fun invoke(box: a<ClusterLastMsgSnapshotEntity>) {
        ObjectBox.instance.runInTransaction(box) {
            box.h(entities)
        }
    }
}
