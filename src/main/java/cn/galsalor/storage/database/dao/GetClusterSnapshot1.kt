/*
 * Finds the ClusterSnapEntity for one cluster, matching both clusterId and clusterType given to
 * the constructor.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity_
import io.objectbox.Box

class GetClusterSnapshot1 constructor(private val clusterId: Long,
                                      private val clusterType: Short)
    : (Box<ClusterSnapEntity>) -> ClusterSnapEntity? {
    override fun invoke(box: Box<ClusterSnapEntity>): ClusterSnapEntity? {
        // Both keys must match, so two clusters sharing an id but differing in type are kept
        // apart.
        val builder = box.query()
                .equal(ClusterSnapEntity_.clusterId, clusterId)
                .and()
                .equal(ClusterSnapEntity_.clusterType, clusterType.toLong())
                .build()
        // Returns null when no row matches; with duplicates only the first found is returned.
        return builder.findFirst()
    }

}
