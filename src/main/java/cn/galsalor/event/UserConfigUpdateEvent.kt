/*
 * User event carrying an updated configuration entity, which may be null.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.user.UserConfigEntity

data class UserConfigUpdateEvent(
    val config: UserConfigEntity?
): UserEvent() {

    /**
     * A null config is rendered as the text null.
     */
    override fun toString() = buildString {
        append("UserConfigUpdateEvent(")
        append("config=")
        append(config)
        append(")")
    }

}
