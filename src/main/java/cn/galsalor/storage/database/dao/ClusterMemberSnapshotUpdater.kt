/*
 * Writes one cluster member snapshot entity into the box it is invoked with, running the put
 * through ObjectBox.runInTransaction for that box.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity

import io.objectbox.Box

class ClusterMemberSnapshotUpdater(
    val entity: ClusterMemberSnapsEntity,
) : (Box<ClusterMemberSnapsEntity>) -> Unit {

    override fun invoke(box: Box<ClusterMemberSnapsEntity>) {
        ObjectBox.runInTransaction(box) {
            // Put replaces the stored object with a matching id.
            box.put(entity)
        }
    }
}
