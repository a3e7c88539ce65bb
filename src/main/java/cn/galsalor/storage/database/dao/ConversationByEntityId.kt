package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.im.IMConversationEntity
import l.b.a

private class ConversationByEntityId : (a<IMConversationEntity>) -> IMConversationEntity {

    /**
     * Set before each invoke. A shared instance holds one id at a time.
     */
    var entityId: Long = 0L

    override fun invoke(box: a<IMConversationEntity>): IMConversationEntity {
        return box.b(entityId)
    }

}
