/*
 * Writes a list of cluster member snapshot entities into the box it is invoked with, handing the
 * put to ObjectBox.runInTransaction with that box.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

import io.objectbox.Box

class ClusterMemberSnapshotInserter(
    val entities: List<ClusterMemberSnapsEntity>,
) : (Box<ClusterMemberSnapsEntity>) -> Unit {

    override fun invoke(box: Box<ClusterMemberSnapsEntity>) {
        ObjectBox.runInTransaction(box) {
            // Entities with id zero get new ids assigned by put.
            box.put(entities)
        }
    }
}
