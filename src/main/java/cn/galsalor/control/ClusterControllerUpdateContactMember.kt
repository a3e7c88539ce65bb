/*
 * Extends ClusterController to save member snapshots as member entities, call onMembersSaved, then
 * have the user controller sync user info for all member uids in input order.
 */
package cn.galsalor.control

import cn.galsalor.entity.ClusterMemberSnapshot
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.utils.AppUtils

// 群控制器，扩展，批量更新联系人群成员
suspend fun ClusterController.updateContactMember(members: List<ClusterMemberSnapshot>) {
	logInfo("批量更新联系人群成员到数据库")
	val array = ArrayList<ClusterMemberEntity>(members.size)
	for (member in members)
		array.add(
			ClusterMemberEntity(
				0.toLong(),
				member.clusterId,
				member.clusterType,
				AppUtils.getUnionId(member.clusterId, member.clusterType),
				member.memberUid,
				timeTag = member.timeTag,
				status = member.state
			)
		)
	clusterDao.saveMembers(array) // 批量存储
	onMembersSaved()
	ControlFactory.getUserController { userController ->
		val uids = ArrayList<Long>(members.size)
		for (member in members) uids.add(member.memberUid)
		// Duplicate uids in the input are passed on unchanged.
		userController.syncUserInfo(*uids.toLongArray())
	}
}
