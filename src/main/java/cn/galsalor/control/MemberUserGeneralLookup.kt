/*
 * Wraps a member snapshot as a callback that returns the UserController's general info for its
 * uid. The cluster id and type are not used.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.user.UserGeneralEntity

class MemberUserGeneralLookup(
    private val entity: ClusterMemberSnapsEntity
) : Function1<UserController, UserGeneralEntity?> {

    override fun invoke(controller: UserController): UserGeneralEntity? {
        return controller.getUserGeneralInfo(entity.memberUid)
    }
}
