/*
 * Fetches general user info for all room members in one call to the UserController.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.RoomBasicInfo
import cn.galsalor.storage.database.entity.user.UserGeneralEntity

class UserInfoLambda(private val roomInfo: RoomBasicInfo) :
    (UserController) -> List<UserGeneralEntity> {
    override fun invoke(controller: UserController) =
        controller.getUserGeneralInfo(
            roomInfo.members.map { it.uid }.toLongArray()
        )
}
