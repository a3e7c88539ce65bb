/*
 * Loads every ClusterMemberEntity in the given box with one unfiltered query.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import io.objectbox.Box

object GetMembersAllQuery: (Box<ClusterMemberEntity>) -> List<ClusterMemberEntity> {
    override fun invoke(box:Box<ClusterMemberEntity>): List<ClusterMemberEntity> {
        return box.query().build().find()
    }
}
