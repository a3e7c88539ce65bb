/*
 * Loads every member row of one cluster, given by clusterId and clusterType. When filterStatus is
 * true it keeps only rows whose memberStatus is 0.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity_
import io.objectbox.Box

class GetClusterMembersSnapshot1 constructor(private val clusterId: Long,
                                             private val clusterType: Short,
                                             private val filterStatus: Boolean) :
    (Box<ClusterMemberSnapsEntity>) -> List<ClusterMemberSnapsEntity> {
    override fun invoke(box: Box<ClusterMemberSnapsEntity>): List<ClusterMemberSnapsEntity> {
        val builder = box.query()
            .equal(ClusterMemberSnapsEntity_.clusterId, clusterId)
            .and()
            .equal(ClusterMemberSnapsEntity_.clusterType, clusterType.toLong())
        // and() and equal() change this builder itself, so the status condition applies without
        // reassigning it. With filterStatus false, members in every status are returned.
        if(filterStatus) {
            builder.and().equal(ClusterMemberSnapsEntity_.memberStatus, 0L)
        }
        // build() comes only after the optional condition is added, so the built query includes
        // it.
        return builder.build().find()
    }
}
