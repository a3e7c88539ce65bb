/*
 * Deletes every ClusterLastMsgSnapshotEntity from the given box inside ObjectBox.runInTransaction,
 * loading all rows first and then removing them one at a time.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity
import io.objectbox.Box

object ClearAllClusterSnaps4: (Box<ClusterLastMsgSnapshotEntity>) -> Unit {
    override fun invoke(box: Box<ClusterLastMsgSnapshotEntity>) {
        ObjectBox.runInTransaction(box) {
            val query = box.query().build()
            var allEntities = query.find()
            // Each pass removes the last row from the box and then from the list, so three rows go
            // by index 2, 1, 0.
            while (allEntities.isNotEmpty()) {
                val index = allEntities.size - 1
                box.remove(allEntities[allEntities.size - 1])
                allEntities.removeAt(index)
            }
        }
    }
}
