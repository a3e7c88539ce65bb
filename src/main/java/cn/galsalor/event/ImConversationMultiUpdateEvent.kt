/*
 * Wraps a nullable list of IM conversations in an ImEvent subtype.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.im.IMConversationEntity

data class ImConversationMultiUpdateEvent(val conversations:List<IMConversationEntity>?):ImEvent()
