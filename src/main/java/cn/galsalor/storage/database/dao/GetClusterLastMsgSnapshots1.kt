/*
 * A cluster snapshot query held as a plain function value over a box; every call builds and runs a
 * new query.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity
import io.objectbox.Box

object GetClusterLastMsgSnapshots1 : (Box<ClusterLastMsgSnapshotEntity>) -> List<ClusterLastMsgSnapshotEntity> {
    override fun invoke(box: Box<ClusterLastMsgSnapshotEntity>): List<ClusterLastMsgSnapshotEntity> {
        // Unfiltered: the last-message row of every stored cluster.
        return box.query().build().find()
    }
}
