/*
 * Looks up a member snapshot of the given cluster whose uid differs from the current login id. It
 * returns the first match, or null when no other member is stored. Each invoke builds a new query.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity_
import cn.galsalor.utils.AccountUtils

import io.objectbox.query.QueryBuilder

import io.objectbox.Box

internal class ContactInfoQuery(private val clusterId:Long, private val clusterType:Short):Function1<Box<ClusterMemberSnapsEntity>, ClusterMemberSnapsEntity?>{
  override fun invoke(box: Box<ClusterMemberSnapsEntity>): ClusterMemberSnapsEntity? =
          box.query().apply {
            equal(ClusterMemberSnapsEntity_.clusterId, clusterId)
            and()
            // clusterType is a Short, but the condition compares as Long, so it is widened; type 2
            // becomes 2L.
            equal(ClusterMemberSnapsEntity_.clusterType, clusterType.toLong())
            and()
            // The login id is read on every invoke, so one instance follows a change of logged-in
            // account.
            notEqual(ClusterMemberSnapsEntity_.memberUid, AccountUtils.getCurrentLoginId())
        }.build().findFirst()
}
