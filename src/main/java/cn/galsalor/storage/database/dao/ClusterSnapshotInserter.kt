/*
 * Writes a list of cluster snapshot entities into the box it is invoked with, through
 * ObjectBox.runInTransaction on that box.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity

import io.objectbox.Box

class ClusterSnapshotInserter(
    val entities: List<ClusterSnapEntity>,
) : (Box<ClusterSnapEntity>) -> Unit {

    override fun invoke(box: Box<ClusterSnapEntity>) {
        ObjectBox.runInTransaction(box) {
            // All entities in the list go in one put call.
            box.put(entities)
        }
    }
}
