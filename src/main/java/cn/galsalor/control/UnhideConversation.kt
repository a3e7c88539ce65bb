/*
 * Clears the hidden flag so the conversation is shown again.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.im.IMConversationEntity

fun unhideConversation(conversation: IMConversationEntity): Unit
            = run { conversation.isHide = false }
