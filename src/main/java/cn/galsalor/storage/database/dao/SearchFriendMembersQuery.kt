package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

data class SearchFriendMembersQuery(val memberUid: Long, val keyword: String?) {
    /**
     * Must be assigned before invoke runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clusterDao: ClusterDao;
    operator fun invoke(box: Box<ClusterMemberEntity>): List<ClusterMemberEntity> {
        val query = box
            .query()
            .apply {
                // The operators join left to right, so the remark-or-pinyin match comes first and
                // every filter below applies to it.
                contains(ClusterMemberEntity_.remark, keyword)
                or()
                contains(ClusterMemberEntity_.pinyin, keyword)
                and()
                equal(ClusterMemberEntity_.clusterType, 1L)
                and()
                notEqual(ClusterMemberEntity_.memberUid, memberUid)
                and()
                equal(ClusterMemberEntity_.status, 0L)
            }.build();
        // Filtering happens after find, so each match costs one cluster lookup.
        return query.find()
            .mapNotNull {
                val clusterInfo = clusterDao.getClusterInfo(it.clusterId, it.clusterType);
                // A null clusterInfo keeps the member, since the safe call never equals 1L.
                if (clusterInfo?.attribute == 1L) {
                    // members of clusters with attribute 1 are left out
                    return@mapNotNull null;
                }
                it
            };
    }
}
