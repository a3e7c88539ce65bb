/*
 * Wraps a nullable list of cluster members as a ClusterEvent, compared by list contents.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity

data class ClusterMemberMultiUpdateEvent(val members:List<ClusterMemberEntity>?):ClusterEvent()
