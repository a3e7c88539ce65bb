/*
 * Holds a nullable list of cluster user configs and, unlike its siblings, extends no event base
 * class.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity

data class ClusterUserConfigMultiUpdateEvent(val configs:List<ClusterUserConfigEntity>?)
