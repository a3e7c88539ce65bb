/*
 * Wraps a single nullable IM conversation as an ImEvent.
 */
package cn.galsalor.event

import cn.galsalor.storage.database.entity.im.IMConversationEntity

data class ImConversationUpdateEvent(val conversation:IMConversationEntity?):ImEvent()
