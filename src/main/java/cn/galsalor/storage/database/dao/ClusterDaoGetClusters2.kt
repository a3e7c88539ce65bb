/*
 * Returns all cluster rows whose unionId appears in the given array. The query is built from the
 * builder and run once per call, and an array with no matches gives an empty list.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.cluster.ClusterEntity_
import io.objectbox.Box

class ClusterDaoGetClusters2(val unionIds:Array<String>) :Function1<Box<ClusterEntity>, List<ClusterEntity>> {
    override fun invoke(box: Box<ClusterEntity>): MutableList<ClusterEntity> {
        val builder=box.query().apply {
            `in`(ClusterEntity_.unionId,unionIds)
        }
        return builder.build().find()
    }
}
