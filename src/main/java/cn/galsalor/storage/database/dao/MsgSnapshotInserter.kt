/*
 * Writes a list of cluster last-message snapshot entities into the box it is invoked with, through
 * ObjectBox.runInTransaction on that box.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity

import io.objectbox.Box

class MsgSnapshotInserter(
    val entities: List<ClusterLastMsgSnapshotEntity>,
) : (Box<ClusterLastMsgSnapshotEntity>) -> Unit {

    override fun invoke(box: Box<ClusterLastMsgSnapshotEntity>) {
        ObjectBox.runInTransaction(box) {
            // Entities with id zero get new ids from put.
            box.put(entities)
        }
    }
}
