/*
 * Clears the hidden flag of a conversation entity. A conversation that is already visible is left
 * unchanged.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.im.IMConversationEntity

/**
 * 课程自动购买通知,需要恢复被隐藏的会话
 */
object UnhideCourseBuyConversation : Function1<IMConversationEntity, Unit> {
    override fun invoke(entity: IMConversationEntity) {
        if (entity.isHide) {
            entity.isHide = false
        }
    }
}
