/*
 * Stores the held cluster user config entity in the box given at call time, with the put run
 * through ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity
import io.objectbox.Box

data class ClusterConfigUpdater(private val entity: ClusterUserConfigEntity) {
    operator fun invoke(box: Box<ClusterUserConfigEntity>) {
        ObjectBox.runInTransaction(box) {
            box.put(entity);
        }
    }
}
