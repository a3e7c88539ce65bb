/*
 * Fetches the one user-config row whose clusterId and clusterType both match, as a function over
 * the config Box. findFirst yields null when nothing matches.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity
import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity_
import io.objectbox.Box

class ClusterDaoGetClusterUserConfig1(val clusterId: Long, val clusterType: Short):
    Function1<Box<ClusterUserConfigEntity>, ClusterUserConfigEntity?> {
    override fun invoke(box: Box<ClusterUserConfigEntity>): ClusterUserConfigEntity? {
        return box.query().apply {
            equal(ClusterUserConfigEntity_.clusterId, clusterId)
            and()
            // The Short type is widened to Long for the numeric comparison.
            equal(ClusterUserConfigEntity_.clusterType, clusterType.toLong())
        }.build().findFirst()
    }
}
