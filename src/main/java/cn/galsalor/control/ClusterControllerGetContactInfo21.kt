/*
 * Resolves a snapshot member to user details by asking a UserController for the general info of
 * its memberUid. The result is nullable.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.user.UserGeneralEntity

private class ClusterControllerGetContactInfo21(
    val `$snapshotMetaUser`: ClusterMemberSnapsEntity,
): Function1<UserController, UserGeneralEntity?> {
    override fun invoke(controller: UserController): UserGeneralEntity? {
        return controller.getUserGeneralInfo(`$snapshotMetaUser`.memberUid)
    }
}
