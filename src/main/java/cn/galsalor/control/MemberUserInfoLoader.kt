/*
 * Fetches general user info for the wrapped member's uid from the given UserController, returning
 * its result, possibly null.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberInfo
import cn.galsalor.storage.database.entity.user.UserGeneralEntity

// 用户基信息加载处理
class MemberUserInfoLoader(private val info: ClusterMemberInfo) :
	(UserController) -> UserGeneralEntity? {
	override operator fun invoke(controller: UserController): UserGeneralEntity? {
		return controller.getUserGeneralInfo(info.memberUid) // 获取用户基信息
	}
}
