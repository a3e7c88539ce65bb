/*
 * Shows a notification message's text content in a single text view.
 */
package app.chat;

import android.widget.TextView;

import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.adapter.ClassRoomChatAdapter;

public class TextMessageViewHolder extends MessageViewHolder {
    /**
     * Field initializers run after the super constructor, so itemView is already set when this
     * lookup runs.
     */
    public TextView messageView = ((TextView) this.itemView.findViewById(R.id.tv_msg));

    public TextMessageViewHolder(ClassRoomChatAdapter classRoomChatAdapter) {
        super(classRoomChatAdapter.inflateItemView(-1));
    }

    @Override
    public void bindData(ChatItem chatItem) {
        // Requires that the item is a SessionNotifyMessage.
        this.messageView.setText(((SessionNotifyMessage) chatItem).content);
    }
}
