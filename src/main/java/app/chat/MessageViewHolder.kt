/*
 * Abstract base for chat row view holders that also bind ChatItem data through MessageBinder.
 */
package app.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.galsalor.liveroom.chat.MessageBinder

open abstract class MessageViewHolder(view: View): RecyclerView.ViewHolder(view), MessageBinder<ChatItem>{

    val itemView: View get() = super.itemView
}
