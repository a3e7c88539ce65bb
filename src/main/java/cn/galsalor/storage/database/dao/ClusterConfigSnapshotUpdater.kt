/*
 * Writes one cluster config snapshot entity into the box it is invoked with, as a function value
 * that takes the box and returns nothing.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterConfigSnapshotEntity

import io.objectbox.Box

class ClusterConfigSnapshotUpdater(
    val entity: ClusterConfigSnapshotEntity,
) : (Box<ClusterConfigSnapshotEntity>) -> Unit {

    override fun invoke(box: Box<ClusterConfigSnapshotEntity>) {
        ObjectBox.runInTransaction(box) {
            // ObjectBox put overwrites the stored object with the same id, or inserts when the id
            // is zero.
            box.put(entity)
        }
    }
}
