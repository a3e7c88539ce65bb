/*
 * Loads ClusterMemberSnapsEntity rows from all clusters whose clusterType is 1.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity_
import io.objectbox.Box

object GetContactClusterMembers1 : (Box<ClusterMemberSnapsEntity>) -> List<ClusterMemberSnapsEntity> {
    override fun invoke(box: Box<ClusterMemberSnapsEntity>): List<ClusterMemberSnapsEntity> {
        // Only clusterType is filtered; clusterId and memberStatus are not, so members of every
        // such cluster in any status are returned.
        val builder = box.query()
                .equal(ClusterMemberSnapsEntity_.clusterType, 1L)
                .build()
        return builder.find()
    }
}
