/*
 * Makes a hidden conversation entity visible again by clearing its flag. Visible entities stay as
 * they are.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.im.IMConversationEntity

object UnhideMultiClassConversation : Function1<IMConversationEntity, Unit> {
    override fun invoke(entity: IMConversationEntity) {
        if (entity.isHide) {
            entity.isHide = false
        }
    }
}
