/*
 * Writes a list of cluster config snapshot entities into the box it is invoked with, so the object
 * can be passed wherever a box-taking function is expected.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterConfigSnapshotEntity

import io.objectbox.Box

class ClusterConfigSnapshotInserter(
    val entities: List<ClusterConfigSnapshotEntity>,
) : (Box<ClusterConfigSnapshotEntity>) -> Unit {

    override fun invoke(box: Box<ClusterConfigSnapshotEntity>) {
        // The put runs inside ObjectBox.runInTransaction for this box.
        ObjectBox.runInTransaction(box) {
            box.put(entities)
        }
    }
}
