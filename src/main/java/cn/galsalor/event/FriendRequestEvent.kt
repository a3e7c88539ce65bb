/*
 * Wraps a single nullable friend request as a ClusterEvent.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity

data class FriendRequestEvent(val request:FriendRequestEntity?):ClusterEvent()
