/*
 * User event carrying a batch of updated general user entities; the batch may be null.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.user.UserGeneralEntity

/**
 * 用户批量更新事件
 */
data class UserMultiUpdateEvent(
    val users: List<UserGeneralEntity>?
): UserEvent() {

    override fun toString(): String {
        return "UserMultiUpdateEvent(users=$users)"
    }

}
