/*
 * Reports whether the box holds at least one ClusterSnapEntity whose clusterId and clusterType
 * both equal the values given to the constructor.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity_
import io.objectbox.Box

class ExistsClusterSnapshot1 constructor(private val clusterId: Long,
                                         private val clusterType: Short): (Box<ClusterSnapEntity>) -> Boolean {
    override fun invoke(box: Box<ClusterSnapEntity>): Boolean {
        val builder = box.query()
            .equal(ClusterSnapEntity_.clusterId, clusterId)
            .and()
            .equal(ClusterSnapEntity_.clusterType, clusterType.toLong())
            .build()
        // count() counts every matching row, so duplicates still give true and an empty box gives
        // false.
        return  builder.count() > 0L        }
}
