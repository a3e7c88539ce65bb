/*
 * Renders a room's chat timeline in a RecyclerView and edits that timeline in place. Each ChatItem
 * reports its own view type, which picks its holder. Callers append messages to items and call
 * addTimeTipIfNeeded before each one, and lastTimestamp carries the date fields of the last
 * message between calls. Delete and withdraw actions first notify messageActionListener, then swap
 * the matching text message for a notice row at the same position. Sender titles come from the
 * current room controller and are cached until the adapter is detached from its RecyclerView.
 */
package cn.galsalor.liveroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatItem;
import app.chat.ImageMessageViewHolder;
import app.chat.MessageViewHolder;
import app.chat.NoticeViewHolder;
import app.chat.SessionNotifyMessage;
import app.chat.SessionOperateMessage;
import app.chat.SessionTextMessage;
import app.chat.SessionTimestampMessage;
import app.chat.TextMessageViewHolder;
import app.chat.TextMessageViewHolder2;
import app.cluster.BlankMessageViewHolder;
import app.cluster.TimeMessageViewHolder;
import app.evaluate.CommonUtilKt;
import cn.galsalor.common.util.NetworkTime;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.storage.database.entity.room.RoomMemberEntity;
import cn.galsalor.utils.AccountUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import kotlin.Unit;

public class ClassRoomChatAdapter<T extends ChatItem> extends RecyclerView.Adapter {

    public List<T> items = new ArrayList<>();
    public int[] lastTimestamp;
    public LayoutInflater inflater;
    public RecyclerView recyclerView;
    public Context context;
    public Map<Long, String> titleCache = new HashMap<>();
    /**
     * Captured once when the adapter is created; if it is null, getTitleName returns null for
     * every id not already cached.
     */
    public RoomBasicCompat roomBasicCompat = RoomBasicCompat.Companion.current();

    public interface TranslateCallBackListener {
        void translateChatContent(long id, String content);
        void updateChatSource(long id);
    }

    public interface OnMessageActionListener {
        void onWithdrawReEdit(ChatItem item);
        void onWithdrawMessage(ChatItem item);
        void onDeleteMessage(ChatItem item);
    }

    public TranslateCallBackListener translateCallBackListener;
    public OnMessageActionListener messageActionListener;

    public ClassRoomChatAdapter(Context context, RecyclerView recyclerView, List<Object> items, int[] lastTimestamp) {
        this.items.clear();
        this.context = context;
        this.recyclerView = recyclerView;
        // lastTimestamp may be null, in which case the first addTimeTipIfNeeded call always adds a
        // tip.
        this.lastTimestamp = lastTimestamp;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Uses the same type codes as onCreateViewHolder, and any code not listed falls back to the
     * unknown-message layout; inflating against recyclerView without attaching gives the view list
     * layout params without adding it.
     */
    public View inflateItemView(int type) {
        switch (type) {
            case 0:
                return inflater.inflate(R.layout.item_classroom_chat_text, recyclerView, false);
            case 1:
                return inflater.inflate(R.layout.item_classroom_chat_image, recyclerView, false);
            case -108:
                return inflater.inflate(R.layout.item_session_system_notification, recyclerView, false);
            case 19:
                return inflater.inflate(R.layout.item_session_message_revoke, recyclerView, false);
            case -1:
                return inflater.inflate(R.layout.classroom_system_message, recyclerView, false);
            default:
                return inflater.inflate(R.layout.item_session_unknown, recyclerView, false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value each item reports selects the case in onCreateViewHolder below.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder built in onCreateViewHolder is cast to MessageViewHolder here, so a new
        // holder type must extend it or binding throws ClassCastException.
        ChatItem item = items.get(position);
        ((MessageViewHolder) holder).bindData(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder receives the adapter itself rather than parent; types 0, 1, -108, 19 and -1
        // get dedicated holders and anything else gets BlankMessageViewHolder.
        switch (viewType) {
            case 0:
                return new TextMessageViewHolder2(this);
            case 1:
                return new ImageMessageViewHolder(this);
            case -108:
                return new TimeMessageViewHolder(this);
            case 19:
                return new NoticeViewHolder(this);
            case -1:
                return new TextMessageViewHolder(this);
            default:
                return new BlankMessageViewHolder(this);
        }
    }

    /**
     * 添加时间展示
     *
     * @param sentTime
     */
    public final ChatItem addTimeTipIfNeeded(long sentTime) {
        // The first four date fields must match the previous message exactly, and the fifth may
        // advance by at most one before a tip is needed.
        int[] dateFields = CommonUtilKt.toDateFields(sentTime);
        ChatItem newTimeTip = null;
        // Example: if the previous fifth field was 10, a message at 11 adds no tip, while a
        // message at 12 differs by 2 and adds one; a smaller fifth field never triggers a tip on
        // its own.
        if (lastTimestamp == null || dateFields[0] != lastTimestamp[0] || dateFields[1] != lastTimestamp[1] || dateFields[2] != lastTimestamp[2] || dateFields[3] != lastTimestamp[3] || dateFields[4] - lastTimestamp[4] >= 2) {
            //不在同一天 || 不在相同消息窗口
            newTimeTip = new SessionTimestampMessage(sentTime);
        }
        // The reference is updated on every call, not only when a tip is added, so the gap is
        // always measured from the previous message.
        lastTimestamp = dateFields;
        if (newTimeTip != null) {
            // The tip is appended without a notify call, so the caller must refresh after adding
            // its own message.
            items.add((T) newTimeTip);
        }
        return newTimeTip;
    }

    public String getTitleName(Long ownerId){
        // Cached names return without asking the controller; misses are not cached, so an unknown
        // member is looked up again on the next call.
        String name = titleCache.get(ownerId);
        if (name != null) return name;
        RoomMemberEntity teacher = roomBasicCompat != null ? roomBasicCompat.liveRoomController.getRoomMember(ownerId) : null;
        if (roomBasicCompat != null && teacher != null) {
            name = teacher.getTitleName();
            titleCache.put(ownerId, name);
            return name;
        }
        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clearing here means titles are fetched again if the adapter is reattached.
        titleCache.clear();
    }


    public void showDeleteConfirm(ChatItem item){
        // Only the positive button deletes; cancel just closes the dialog.
        new MaterialDialog(context, ModalDialog.INSTANCE)
                .title(R.string.hint,null)
                .message(R.string.message_notify_delete_confirm,null,null)
                .positiveButton(R.string.ok,null, (v)->{
                    // The Kotlin button callback expects a Unit result, which confirmDeleteMessage
                    // supplies.
                    return confirmDeleteMessage(item, v);
                })
                .negativeButton(R.string.cancel,null,null)
                .show();
    }

    private Unit confirmDeleteMessage(ChatItem item, MaterialDialog p1) {
        if (messageActionListener != null){
            // The listener is notified first, even if the item is not found in the list
            // afterwards.
            messageActionListener.onDeleteMessage(item);
        }
        if (items != null && items.size() > 0) {
            ListIterator<T> listIterator = items.listIterator();
            while (listIterator.hasNext()) {
                ChatItem now = listIterator.next();

                // Only SessionTextMessage entries can match, using that class's equals.
                if ((now instanceof  SessionTextMessage) && ((SessionTextMessage)now).equals(item)) {

                    RoomBasicCompat basicCompat =  RoomBasicCompat.Companion.current();
                    if (basicCompat != null){
                        long uid = AccountUtils.getCurrentLoginId();
                        RoomMemberEntity memberEntity = basicCompat.liveRoomController
                                .getRoomMember(uid);

                        // The message is replaced only when the logged-in user is found as a
                        // member of the current room; otherwise it stays in the list unchanged.
                        if (memberEntity != null) {
                            // The notice text stays empty unless the member's identity is 3 or 4
                            // or its role is 1, and all three cases use the same string with the
                            // deleted message's sender name.
                            String message = "";
                            if (memberEntity.getIdentity() == 3){
                                message = context.getString(R.string.message_notify_delete_you, ((SessionTextMessage) item).parseTextContent().getSendName());
                            }else if(memberEntity.getIdentity() == 4){
                                message = context.getString(R.string.message_notify_delete_you, ((SessionTextMessage) item).parseTextContent().getSendName());
                            }else if(memberEntity.getRole() == 1){
                                message = context.getString(R.string.message_notify_delete_you, ((SessionTextMessage) item).parseTextContent().getSendName());
                            }
                            // Network time divided by 1000 gives the notice a timestamp in
                            // seconds; listIterator.set then swaps the entry in place, keeping its
                            // position without a structural change during iteration.
                            SessionNotifyMessage temp = new SessionNotifyMessage(NetworkTime.getInstance().getCurrentNetworkTime() / 1000, message);


                            //通过set方法来替换
                            listIterator.set((T) temp);
                            // The whole list is refreshed once for each replaced entry.
                            notifyDataSetChanged();
                        }
                    }


                }
            }
        }
        return null;
    }

    /**
     * 请求撤回消息
     * 将原来的消息替换成一个提示消息
     *
     * @param item
     */
    public void replaceWithWithdrawn(ChatItem item) {


        if (messageActionListener != null){
            // The listener is notified before the local list is searched, whether or not a match
            // exists.
            messageActionListener.onWithdrawMessage(item);
        }

        if (items != null && items.size() > 0) {

            ListIterator<T> listIterator = items.listIterator();

            while (listIterator.hasNext()) {
                ChatItem now = listIterator.next();
                //当前消息在原集合中，替换成操作消息
                if ((now instanceof  SessionTextMessage) && item.equals((SessionTextMessage)now)) {
                    // The operate message carries the withdrawn item along with the two prompt
                    // strings.
                    SessionOperateMessage temp = new SessionOperateMessage(context.getString(R.string.message_notify_withdraw_you), context.getString(R.string.message_notify_withdraw_reedit), item);


                    //通过set方法来替换
                    listIterator.set((T) temp);
                    notifyDataSetChanged();
                }
            }
        }
    }
}
