/*
 * Chat row for a session timestamp. It formats the time with DateTimeUtil.formatSession and adds a
 * forenoon or afternoon word chosen from the hour.
 */
package app.cluster;

import android.widget.TextView;

import app.evaluate.CommonUtilKt;
import app.chat.ChatItem;
import app.chat.MessageViewHolder;
import app.chat.SessionTimestampMessage;

import cn.galsalor.common.util.DateTimeUtil;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.adapter.ClassRoomChatAdapter;

import java.util.Date;

public class TimeMessageViewHolder extends MessageViewHolder {
    /**
     * Field initialisers run after super(...) has set itemView, so its context is already
     * available here.
     */
    public final String afternoonText = itemView.getContext().getString(R.string.afternoon);
    public final String forenoonText = itemView.getContext().getString(R.string.forenoon);
    public TextView messageView;

    public TimeMessageViewHolder(ClassRoomChatAdapter adapter) {
        super(adapter.inflateItemView(-108));

        messageView = (TextView) itemView.findViewById(R.id.tv_msg);
    }

    @Override
    public void bindData(ChatItem item) {
        SessionTimestampMessage sessionTimestampMessage = (SessionTimestampMessage) item;

        String content = DateTimeUtil.formatSession(itemView.getContext(), new Date(sessionTimestampMessage.timestamp), true);

        String suffix;
        // Element 3 of toDateFields is compared with 12. Values below 12 pick the forenoon text,
        // and values of 12 and above pick the afternoon text.
        long hour = CommonUtilKt.toDateFields(sessionTimestampMessage.timestamp)[3];
        if (hour < 12) {
            suffix = forenoonText;
        } else {
            suffix = afternoonText;
        }

        // The word is inserted at the last space. For content "X 14:30" the result is "X <suffix>
        // 14:30". Text without a space gets the word in front.
        if (content.contains(" ")) {
            StringBuilder builder = new StringBuilder(content);
            builder.insert(content.lastIndexOf(" "), " " + suffix);
            messageView.setText(builder.toString());
        } else {
            messageView.setText(suffix + " " + content);
        }
    }
}
