/*
 * Copies status onto a cluster entity only when the entity's time tag differs from timeTag; equal
 * tags leave it unchanged.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterEntity

// ClusterStatusUpdater，用于更新群 Entity 的状态，时间标签不同时才更新
class ClusterStatusUpdater : (ClusterEntity) -> Unit {
	var timeTag: Long = 0 // 时间标签
	var status: Byte = 0 // 状态信息
	override operator fun invoke(entity: ClusterEntity) {
		if (entity.timeTag != timeTag) entity.status = status
	}
}
