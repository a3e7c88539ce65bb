/*
 * Returns the conversation stored under entityId from the box it is given; set entityId before
 * invoking it.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.im.IMConversationEntity
import io.objectbox.Box

private class ConversationByEntityId : (Box<IMConversationEntity>) -> IMConversationEntity {

    var entityId: Long = 0L

    override fun invoke(box: Box<IMConversationEntity>): IMConversationEntity {
        return box.get(entityId)
    }

}
