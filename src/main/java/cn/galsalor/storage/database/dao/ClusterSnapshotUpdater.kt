/*
 * Writes one cluster snapshot entity into the box it is invoked with, passing the put to
 * ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity

import io.objectbox.Box

class ClusterSnapshotUpdater(
    val entity: ClusterSnapEntity,
) : (Box<ClusterSnapEntity>) -> Unit {

    override fun invoke(box: Box<ClusterSnapEntity>) {
        ObjectBox.runInTransaction(box) {
            // Matching ids are overwritten; id zero inserts.
            box.put(entity)
        }
    }
}
