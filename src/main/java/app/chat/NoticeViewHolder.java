/*
 * Renders a system notice line for an operation on an earlier chat message. When the original
 * message is a plain text message (view type 0), the tip and the operation text are shown in two
 * colours, and a tap on them asks the adapter's action listener to re-edit that original message.
 * For any other original message, only the tip is shown and the click handler is removed.
 */
package app.chat;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.galsalor.common.util.StringUtil;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.adapter.ClassRoomChatAdapter;

public class NoticeViewHolder extends MessageViewHolder {
    public SessionOperateMessage operateMessage;
    public ClassRoomChatAdapter adapter;
    public TextView messageView;

    public NoticeViewHolder(ClassRoomChatAdapter classRoomChatAdapter) {
        // Inflates the layout for view type 19 and looks up its text view once per holder.
        super(classRoomChatAdapter.inflateItemView(19));
        this.adapter = classRoomChatAdapter;
        this.messageView = (TextView) this.itemView.findViewById(R.id.tv_msg);
    }

    @Override
    public void bindData(ChatItem chatItem) {
        this.operateMessage = (SessionOperateMessage) chatItem;
        if (chatItem != null) {
            ChatItem originalItem = this.operateMessage.originalMsg;
            // Only text messages of view type 0 offer re-editing, so notices about images or other
            // items stay static.
            if ((originalItem instanceof SessionTextMessage) && originalItem.getViewType() == 0) {
                this.messageView.setText(Html.fromHtml(StringUtil.getColorString(this.operateMessage.tipContent + " ", " " + this.operateMessage.operateContent, "#B2B2B3", "#30BA78")));
                TextView textView = this.messageView;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NoticeViewHolder holder = NoticeViewHolder.this;
                        ClassRoomChatAdapter chatAdapter = holder.adapter;
                        if (chatAdapter != null) {
                            // The handler reads the holder's current operateMessage at click time,
                            // not the message captured at bind time.
                            ChatItem original = holder.operateMessage.originalMsg;
                            ClassRoomChatAdapter.OnMessageActionListener listener = chatAdapter.messageActionListener;
                            if (listener != null) {
                                listener.onWithdrawReEdit(original);
                            }
                        }
                    }
                });
                return;
            }
            this.messageView.setText(Html.fromHtml(StringUtil.getColorString(this.operateMessage.tipContent + "", "", "#B2B2B3", "#30BA78")));
            // Clears any re-edit handler left from an earlier bind, so this notice cannot reopen
            // another message.
            this.messageView.setOnClickListener((View.OnClickListener) null);
        }
    }
}
