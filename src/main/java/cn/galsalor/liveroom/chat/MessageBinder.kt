/*
 * Declares one method that takes a single chat item of type T to bind.
 */
package cn.galsalor.liveroom.chat

import app.chat.ChatItem

interface MessageBinder<T : ChatItem> {
    fun bindData(item: T)
}
