package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity_
import cn.galsalor.utils.AccountUtils

import io.objectbox.query.QueryBuilder

import lib.box.EntityBox

/**
 * Finds the logged-in account's member snapshot in one cluster, matched on cluster id, cluster
 * type and member uid.
 */
internal class ContactInfoQuery(private val clusterId:Long, private val clusterType:Short):Function1<EntityBox<ClusterMemberSnapsEntity>, ClusterMemberSnapsEntity?>{
  override fun invoke(box: EntityBox<ClusterMemberSnapsEntity>): ClusterMemberSnapsEntity? =
          box.query().apply {
            h(ClusterMemberSnapsEntity_.clusterId, clusterId)
            f(QueryBuilder.Operator.AND)
            h(ClusterMemberSnapsEntity_.clusterType, clusterType.toLong())
            f(QueryBuilder.Operator.AND)
            // Read on each invoke, so a reused instance follows whoever is logged in at that
            // moment.
            o(ClusterMemberSnapsEntity_.memberUid, AccountUtils.getCurrentLoginId())
        }.c().g()
}
