/*
 * Keeps cluster, member, per-user cluster config and friend request records in ObjectBox boxes,
 * and reports every cluster, member and config write to the `eventSink` callback given at
 * construction. Each read goes through a private query helper that fetches its box from
 * `ObjectBox` and runs a lambda on it; if the box is null, the helper returns null, which callers
 * turn into null or an empty list. Save methods take the lock on this DAO, optionally copy the id
 * of an existing row onto new entities so `put` updates rather than inserts, write, and then emit
 * one multi-update event. Construction starts a background pass that fills in missing pinyin for
 * clusters.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.event.ClusterMemberMultiUpdateEvent
import cn.galsalor.event.ClusterMultiUpdateEvent
import cn.galsalor.event.ClusterUserConfigMultiUpdateEvent
import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.cluster.ClusterEntity_
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity
import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity_
import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity
import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity_
import cn.galsalor.utils.AppUtils
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import io.objectbox.Box

class ClusterDao(private val eventSink: (Any) -> Unit) {

    /**
     * Runs `function` against the cluster box and returns its result, or null when
     * `clusterBox.get()` yields no box; `queryUserConfigs`, `queryMembers` and
     * `queryFriendRequests` follow the same pattern for their boxes.
     */
    private fun <R> queryClusters(function: Box<ClusterEntity>.() -> R) =
        ObjectBox
            .clusterBox
            .get()
            ?.run(function)

    private fun <R> queryUserConfigs(function: Box<ClusterUserConfigEntity>.() -> R) =
        ObjectBox
            .clusterUserConfigBox
            .get()
            ?.run(function)

    /**
     * Batch form of `getClusterUserConfig`, used by `saveClusterUserConfigs` to find existing rows
     * for many union ids in one query.
     */
    private fun getClusterUserConfigs(unionIds: Array<String>) =
        queryUserConfigs {
            query().`in`(ClusterUserConfigEntity_.unionId, unionIds).build().find()
        } ?: listOf()


    private fun <R> queryMembers(function: Box<ClusterMemberEntity>.() -> R) =
        ObjectBox
            .clusterMemberBox
            .get()
            ?.run(function)


    /**
     * Looks the cluster up by the union id that `AppUtils.getUnionId` builds from id and type
     * rather than by the two columns, so this only matches rows whose `unionId` was stored in the
     * same form.
     */
    fun getClusterInfo(clusterId: Long, clusterType: Short) = queryClusters {
        val builder: QueryBuilder<ClusterEntity> = query()
        val unionId = AppUtils.getUnionId(clusterId, clusterType)
        builder.equal(ClusterEntity_.unionId, unionId)
        val query = builder.build()
        return@queryClusters query.findFirst()
    }


    /**
     * Friend queries in this DAO all filter on `clusterType` 1; here `contactId` is matched
     * against the member's `clusterId`.
     */
    fun getFriendMemberInfo(contactId: Long, friendUid: Long) = queryMembers {
        val builder: QueryBuilder<ClusterMemberEntity> = query()
        builder.equal(ClusterMemberEntity_.clusterType, 1L)
            .and()
            .equal(ClusterMemberEntity_.clusterId, contactId)
            .and()
            .equal(ClusterMemberEntity_.memberUid, friendUid)
        builder.build().findFirst()
    }

    /**
     * Used by `saveMembers` to match a new member to its stored row by cluster id, cluster type
     * and member uid.
     */
    fun getMemberInfo(clusterId: Long, clusterType: Short, memberUid: Long) = queryMembers {
        val builder: QueryBuilder<ClusterMemberEntity> = query()
        builder.equal(ClusterMemberEntity_.clusterId, clusterId)
            .and()
            .equal(ClusterMemberEntity_.clusterType, clusterType.toLong())
            .and()
            .equal(ClusterMemberEntity_.memberUid, memberUid)
        builder.build().findFirst()
    }

    fun getFriendRequest(sourceUid: Long, type: Int) = queryFriendRequests {
        val builder: QueryBuilder<FriendRequestEntity> = query()
        builder.equal(FriendRequestEntity_.sourceUid, sourceUid)
            .and()
            .equal(FriendRequestEntity_.type, type.toLong())
        builder.build().findFirst()
    }


    fun getClusters() = queryClusters { query().build().find() } ?: listOf()

    fun getFriendRequestsOfType(type: Int) =
        queryFriendRequests {
            query().equal(FriendRequestEntity_.type, type.toLong()).build().find()
        } ?: listOf()


    /**
     * Returns every clusterType 1 membership row whose member is `accountUid`, with no filter on
     * `status`.
     */
    fun getFriendMembers(accountUid: Long) =
        queryMembers {
            val builder: QueryBuilder<ClusterMemberEntity> = query()
            builder.equal(ClusterMemberEntity_.clusterType, 1L)
                .and()
                .equal(ClusterMemberEntity_.memberUid, accountUid)
            builder.build().find()
        } ?: listOf()

    /**
     * Unlike `getMembersByUnionId`, this defaults to `validOnly = true`, which keeps only rows
     * with `status` 0.
     */
    fun getMembers(
        clusterId: Long,
        clusterType: Short,
        validOnly: Boolean = true
    ): List<ClusterMemberEntity> {
        val all =
            queryMembers {
                val builder: QueryBuilder<ClusterMemberEntity> = query()
                builder.equal(ClusterMemberEntity_.clusterId, clusterId)
                    .and()
                    .equal(ClusterMemberEntity_.clusterType, clusterType.toLong())
                if (validOnly) {
                    builder.and().equal(ClusterMemberEntity_.status, 0L)
                }
                builder.build().find()
            } ?: listOf()
        return all
    }

    /**
     * Matches clusters whose `name` or `pinyin` contains `queryText`, so a search typed in pinyin
     * can still find a cluster stored under its name.
     */
    fun searchClusters(queryText: String): List<ClusterEntity> {
        return queryClusters {
            val builder: QueryBuilder<ClusterEntity> = query()
            builder.contains(ClusterEntity_.name, queryText)
                .or()
                .contains(ClusterEntity_.pinyin, queryText)
            builder.build().find()
        } ?: listOf()
    }


    fun getMembersByUnionId(unionId: String, validOnly: Boolean = false): List<ClusterMemberEntity> {
        return queryMembers {
            val builder: QueryBuilder<ClusterMemberEntity> = query()
            builder.equal(ClusterMemberEntity_.unionId, unionId)
            if (validOnly) {
                builder.and().equal(ClusterMemberEntity_.status, 0L)
            }
            builder.build().find()
        } ?: listOf()
    }

    /**
     * Runs asynchronously in `GlobalScope`, so it may finish after the constructor returns and
     * runs alongside other calls; only clusters with a non-empty name and an empty pinyin are
     * updated. It saves with `mergeExisting = false` because the entities came from the box and
     * already carry their ids, and the save still emits a `ClusterMultiUpdateEvent`, even if the
     * list is empty.
     */
    private fun fillMissingPinyin() {
        GlobalScope.launch {
            val clustersWithMissingPinyin = ArrayList<ClusterEntity>()
            getClusters().forEach {
                if (!it.name.isNullOrEmpty() && it.pinyin.isNullOrEmpty()) {
                    clustersWithMissingPinyin.add(it)
                }
            }
            clustersWithMissingPinyin.forEach {
                it.pinyin = AppUtils.toPinyin(it.name)
            }
            saveClusters(clustersWithMissingPinyin, false)
        }
    }


    private fun <R> queryFriendRequests(function: Box<FriendRequestEntity>.() -> R) =
        ObjectBox
            .friendRequestBox
            .get()
            ?.run(function)

    /**
     * Resolves friend clusters in two steps. First it reads the `clusterId` of clusterType 1
     * member rows whose uid is in `arrayOfLong`, then it loads clusterType 1 clusters with those
     * ids. For example, uids [5, 7] matching member rows in clusters 10, 10 and 12 give distinct
     * ids [10, 12], and two clusters are returned.
     */
    fun getFriendClusters(arrayOfLong: LongArray): List<ClusterEntity> {
        return queryClusters {
            val friendClusterIds = queryMembers {
                val builder: QueryBuilder<ClusterMemberEntity> = query()
                builder.equal(ClusterMemberEntity_.clusterType, 1L)
                    .and()
                    .`in`(ClusterMemberEntity_.memberUid, arrayOfLong)
                val query: Query<ClusterMemberEntity> = builder.build()
                val property = query.property(ClusterMemberEntity_.clusterId)
                val clusterIds: LongArray = property.findLongs()
                clusterIds.distinct().toLongArray()
            }
            ?: longArrayOf()
            val builder: QueryBuilder<ClusterEntity> = query()
            builder.equal(ClusterEntity_.clusterType, 1L)
                .and()
                .`in`(ClusterEntity_.clusterId, friendClusterIds)
            builder.build().find()
        } ?: listOf()
    }

    @Synchronized
    fun updateFriendRequest(request: FriendRequestEntity) {
        queryFriendRequests { put(request) }
    }


    init {
        fillMissingPinyin()
    }

    fun getMembersByUid(uid: Long): List<ClusterMemberEntity> {
        return queryMembers {
            query().equal(ClusterMemberEntity_.memberUid, uid).build().find()
        } ?: listOf()
    }

    /**
     * 更新群用户设置
     */
    fun updateClusterConfig(
        clusterId: Long,
        clusterType: Short,
        updater: (ClusterUserConfigEntity) -> Unit
    ) {
        // The lock makes the read, modify and write below one step relative to the other locked
        // writers, so two concurrent updaters cannot each create a new config for the same
        // cluster.
        synchronized(this) {
            var config = getClusterUserConfig(clusterId, clusterType)
            if (config == null) {
                // With no stored config, a blank one with id 0 is built, so the `put` below
                // inserts it as a new row.
                config = ClusterUserConfigEntity(
                    id = 0L,
                    clusterId = clusterId,
                    clusterType = clusterType,
                    unionId = AppUtils.getUnionId(clusterId, clusterType)
                )
            }
            updater(config)
            queryUserConfigs { put(config) }
            eventSink(ClusterUserConfigMultiUpdateEvent(listOf(config)))
        }
    }


    /**
     * 更新一个Cluster
     */
    fun updateCluster(clusterId: Long, clusterType: Short, updater: (ClusterEntity) -> Unit) {
        // Returns silently when the cluster is not stored. Otherwise the entity came from the box
        // and already has its id, which is why `mergeExisting` is false.
        val clusterInfo = getClusterInfo(clusterId, clusterType) ?: return
        updater(clusterInfo)
        saveCluster(clusterInfo, false)
    }

    fun saveCluster(cluster: ClusterEntity, mergeExisting: Boolean = true) {
        synchronized(this) {
            // A cluster with id 0 would be inserted as a new row; copying the id of the row with
            // the same cluster id and type makes `put` overwrite it instead.
            if (mergeExisting && cluster.id == 0L) {
                getClusterInfo(cluster.clusterId, cluster.clusterType)
                    ?.also {
                        cluster.id = it.id
                    }
            }
            queryClusters { put(cluster) }
            // The user config is attached after `put`, so the emitted cluster carries its config,
            // or a blank id-0 config when none is stored, without that config being written here.
            eventSink(
                ClusterMultiUpdateEvent(
                    listOf(cluster.apply {
                        userConfig = getClusterUserConfig(
                            cluster.clusterId,
                            cluster.clusterType
                        ) ?: ClusterUserConfigEntity(
                            id = 0L,
                            clusterId = cluster.clusterId,
                            clusterType = cluster.clusterType,
                            unionId = AppUtils.getUnionId(cluster.clusterId, cluster.clusterType)
                        )
                    })
                )
            )
        }
    }


    fun insertFriendRequests(request: List<FriendRequestEntity>) {
        queryFriendRequests { put(request) }
    }

    /**
     * Merging uses one `in` query on union ids instead of a lookup per cluster; clusters that
     * already have an id are left untouched.
     */
    fun saveClusters(clusters: List<ClusterEntity>, mergeExisting: Boolean = true) {
        synchronized(this) {
            if (mergeExisting) {
                val unionIds = clusters.map { it.unionId }.toTypedArray()
                val existClusters = getClustersByUnionIds(unionIds)
                clusters.forEach { clusterEntity ->
                    if (clusterEntity.id == 0L) {
                        existClusters
                            .firstOrNull {
                                it.unionId == clusterEntity.unionId
                            }
                            ?.also {
                                clusterEntity.id = it.id
                            }
                    }
                }
            }
            queryClusters { put(clusters) }
            eventSink(
                ClusterMultiUpdateEvent(
                    clusters.onEach {
                        it.apply {
                            userConfig = getClusterUserConfig(
                                it.clusterId,
                                it.clusterType
                            ) ?: ClusterUserConfigEntity(
                                id = 0L,
                                clusterId = it.clusterId,
                                clusterType = it.clusterType,
                                unionId = AppUtils.getUnionId(it.clusterId, it.clusterType)
                            )
                        }
                    }
                )
            )
        }
    }

    /**
     * Returns null when no config is stored or the box is unavailable; callers such as
     * `updateClusterConfig` and `saveCluster` then use a blank id-0 config.
     */
    fun getClusterUserConfig(clusterId: Long, clusterType: Short) = queryUserConfigs {
        query().equal(ClusterUserConfigEntity_.unionId, AppUtils.getUnionId(clusterId, clusterType))
            .build()
            .findFirst()
    }

    fun getClustersByUnionIds(unionIds: Array<String>): List<ClusterEntity> =
        queryClusters { query().`in`(ClusterEntity_.unionId, unionIds).build().find() } ?: listOf()

    fun getFriendRequests() =
        queryFriendRequests { query().build().find() } ?: listOf()

    fun getMembersByUnionIdAndUids(unionId: String, arrayOfLong: LongArray): List<ClusterMemberEntity> {
        return queryMembers {
            val builder: QueryBuilder<ClusterMemberEntity> = query()
            builder.equal(ClusterMemberEntity_.unionId, unionId)
                .and()
                .`in`(ClusterMemberEntity_.memberUid, arrayOfLong)
            builder.build().find()
        } ?: listOf()
    }

    fun saveClusterUserConfigs(
        configs: List<ClusterUserConfigEntity>,
        mergeExisting: Boolean = true
    ) {
        synchronized(this) {
            if (mergeExisting) {
                // Configs with a null `unionId` are left out of the lookup, so they stay at id 0
                // and are inserted as new rows.
                val unionIds = configs.mapNotNull { it.unionId }.toTypedArray()
                val existConfig = getClusterUserConfigs(unionIds)
                configs.forEach { clusterEntity ->
                    if (clusterEntity.id == 0L) {
                        existConfig
                            .firstOrNull {
                                it.unionId == clusterEntity.unionId
                            }
                            ?.also {
                                clusterEntity.id = it.id
                            }
                    }
                }
            }
            queryUserConfigs { put(configs) }
            eventSink(ClusterUserConfigMultiUpdateEvent(configs))
        }
    }

    /**
     * Unlike `saveClusters`, merging here runs one `getMemberInfo` query per member with id 0, so
     * cost grows with the list size.
     */
    fun saveMembers(members: List<ClusterMemberEntity>, mergeExisting: Boolean = true) {
        synchronized(this) {
            if (mergeExisting) {
                members.forEach {
                    if (it.id == 0L) {
                        getMemberInfo(it.clusterId, it.clusterType, it.memberUid)?.also { local ->
                            it.id = local.id
                        }
                    }
                }
            }
            queryMembers { put(members) }
            eventSink(ClusterMemberMultiUpdateEvent(members))
        }
    }

    /**
     * Deletes every request of `type` whose `sourceUid` is in `sourceUids` in one query-level
     * removal; no event is emitted.
     */
    fun deleteFriendRequests(type: Int, sourceUids: LongArray) {
        queryFriendRequests {
            val builder: QueryBuilder<FriendRequestEntity> = query()
            builder.equal(FriendRequestEntity_.type, type.toLong())
                .and()
                .`in`(FriendRequestEntity_.sourceUid, sourceUids)
            val query = builder.build()
            query.remove()
        }
    }

    /**
     * A friendship counts only for a clusterType 1 member row with `status` 0. For example, an
     * active row whose cluster is missing gives true, one whose cluster has `attribute` 1 gives
     * false, and no row, or no member box, gives false.
     */
    fun isFriend(friendUid: Long): Boolean {
        val b = queryMembers {
            val builder: QueryBuilder<ClusterMemberEntity> = query()
            builder.equal(ClusterMemberEntity_.clusterType, 1L)
                .and()
                .equal(ClusterMemberEntity_.memberUid, friendUid)
                .and()
                .equal(ClusterMemberEntity_.status, 0L)
            val member = builder.build().findFirst()
            if (member != null) {
                val cluster = getClusterInfo(member.clusterId, member.clusterType)
                // a friend cluster flagged with attribute 1 does not count as a friendship
                cluster == null || cluster.attribute != 1L
            } else {
                false
            }
        }
        return b ?: false
    }

}
