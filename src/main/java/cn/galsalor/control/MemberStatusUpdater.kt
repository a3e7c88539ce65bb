/*
 * Overwrites a member entity's status unconditionally, unlike ClusterStatusUpdater's time-tag
 * check.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity

// 群成员 在群状态
class MemberStatusUpdater : (ClusterMemberEntity) -> Unit {
	var status: Byte = 0 // 群成员调整后状态
	override operator fun invoke(entity: ClusterMemberEntity) {
		entity.status = status
	}
}
