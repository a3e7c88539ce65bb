/*
 * Wraps a nullable list of cluster entities in a ClusterEvent subtype.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.cluster.ClusterEntity

data class ClusterMultiUpdateEvent(val clusters:List<ClusterEntity>?):ClusterEvent()
