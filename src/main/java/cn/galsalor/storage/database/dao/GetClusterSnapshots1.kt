/*
 * Returns every ClusterSnapEntity in the box through an unfiltered query, or an empty list when
 * the box holds none.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity
import io.objectbox.Box

object GetClusterSnapshots1 : (Box<ClusterSnapEntity>) -> List<ClusterSnapEntity> {
    override fun invoke(box: Box<ClusterSnapEntity>): List<ClusterSnapEntity> {
        return box.query().build().find()
    }
}
