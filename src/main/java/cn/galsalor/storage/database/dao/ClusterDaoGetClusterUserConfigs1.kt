/*
 * Loads every user-config row whose unionId is one of the given strings, all in one query. If no
 * string matches, the result is an empty list.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity
import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity_
import io.objectbox.Box

class ClusterDaoGetClusterUserConfigs1(val unionIds:Array<String>):Function1<Box<ClusterUserConfigEntity>, List<ClusterUserConfigEntity>> {
    override fun invoke(box: Box<ClusterUserConfigEntity>): List<ClusterUserConfigEntity> {
        val query=box.query().apply {
            // Duplicate ids in the array don't duplicate rows, since each stored row is tested
            // once against the whole set.
            `in`(ClusterUserConfigEntity_.unionId,unionIds)
        }.build()
        return query.find()
    }
}
