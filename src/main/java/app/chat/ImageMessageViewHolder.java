/*
 * Shows an image chat message and handles taps and long presses on it for the chat adapter.
 * bindData picks the left or right bubble by whether the current user sent the message, parses its
 * JSON, sizes and loads the cached picture, and sets the nickname. The fields it fills
 * (textMessage, imagePath, imageView, content) are later read by the click handlers, so bindData
 * must run before either of them. A tap opens a preview of the adapter's image messages. A long
 * press builds a menu whose entries depend on the roles of the viewer and the sender.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.cluster.ChatBanMemberFunction;
import cn.galsalor.common.util.JsonHelper;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.adapter.ClassRoomChatAdapter;
import cn.galsalor.liveroom.chat.MessageTextContent;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.liveroom.widget.BubblePop;
import cn.galsalor.loader.ClassInMedialLoader;
import cn.galsalor.storage.database.entity.room.RoomMemberEntity;
import cn.galsalor.utils.AccountUtils;
import cn.galsalor.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageMessageViewHolder extends MessageViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Computed once, when the class loads, as 160 dp in pixels; it caps the longer side of the
     * displayed image.
     */
    public static final int MAX_IMAGE_SIZE = ScreenUtil.dip2Px(160);
    public View contentView;
    public ImageView imageView;
    public String imagePath;
    public ClassRoomChatAdapter adapter;
    public MessageTextContent content;
    public BubblePop popup;
    public TextView nicknameView;
    public SessionTextMessage textMessage;

    public ImageMessageViewHolder(ClassRoomChatAdapter classRoomChatAdapter) {
        // Inflates the layout for view type 1, the same type onClick filters on when it gathers
        // images for the preview.
        super(classRoomChatAdapter.inflateItemView(1));
        this.adapter = classRoomChatAdapter;
    }

    @Override
    public void bindData(ChatItem chatItem) {
        // The cast requires the adapter to bind only SessionTextMessage items to this holder.
        this.textMessage = (SessionTextMessage) chatItem;
        if (this.textMessage.isSelf()) {
            View rightContent = getItemView().findViewById(R.id.right_content);
            this.contentView = rightContent;
            rightContent.setVisibility(View.VISIBLE);
            View errorView = getItemView().findViewById(R.id.iv_msg_error);
            // The error icon exists only in the right-hand bubble and is shown only while the
            // message's status is the failed send state.
            errorView.setVisibility(this.textMessage.status == SessionTextMessage.MESSAGE_SEND_STATE_FAILED ? View.VISIBLE : View.GONE);
            getItemView().findViewById(R.id.left_content).setVisibility(View.GONE);
        } else {
            View leftContent = getItemView().findViewById(R.id.left_content);
            this.contentView = leftContent;
            leftContent.setVisibility(View.VISIBLE);
            getItemView().findViewById(R.id.right_content).setVisibility(View.GONE);
        }
        this.nicknameView = (TextView) this.contentView.findViewById(R.id.tv_nickname);
        this.content = JsonHelper.jsonToObject(this.textMessage.textMessage, MessageTextContent.class);
        this.imageView = (ImageView) this.contentView.findViewById(R.id.iv_image);
        this.imageView.setOnClickListener(this);
        this.imageView.setOnLongClickListener(this);
        // Clears the previous path and picture, so a holder bound again does not keep the last
        // message's image when the new one has no usable file.
        this.imagePath = null;
        this.imageView.setImageDrawable(null);
        if (this.content != null) {
            String imageName = this.content.getContent();
            ImageView targetView = this.imageView;
            if (imageName != null && !TextUtils.isEmpty(imageName)) {
                String path = roomImagePath(imageName);
                this.imagePath = path;
                // If the cached file is missing or the name is rejected, the image view stays
                // empty, but the nickname is still set below.
                if (path != null && new File(path).exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Reads only the dimensions into options, without allocating the bitmap, so
                    // the view can be sized before loading.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(this.imagePath, options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    int max = Math.max(width, height);
                    int maxSize = MAX_IMAGE_SIZE;
                    // Scale the longer side down to MAX_IMAGE_SIZE, keeping the aspect ratio
                    if (max == width && width > maxSize) {
                        // Multiplies before dividing to keep precision. If MAX_IMAGE_SIZE is 480,
                        // an 800x400 image becomes 480x240 (400*480/800). Images whose longer side
                        // is within the limit keep their native size.
                        height = (height * maxSize) / width;
                        width = maxSize;
                    } else if (Math.max(width, height) == height && height > MAX_IMAGE_SIZE) {
                        width = (width * maxSize) / height;
                        height = maxSize;
                    }
                    // BitmapFactory reports -1 for both sides when decoding fails. Neither branch
                    // above fires for -1 by -1, so these checks turn it into a MAX_IMAGE_SIZE
                    // square.
                    if (width < 0) {
                        width = MAX_IMAGE_SIZE;
                    }
                    if (height < 0) {
                        height = MAX_IMAGE_SIZE;
                    }
                    // The view is resized to the scaled dimensions before the loader is asked to
                    // draw into it at the same size.
                    ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    targetView.setLayoutParams(layoutParams);
                    ClassInMedialLoader.Companion.getInstance().displayImage(targetView, this.imagePath, null, width, height, -1, -1, null);
                }
            }
            // A title name from the adapter takes precedence, and the sender name parsed from the
            // message is the fallback. This runs only when the content parsed, and only when an
            // adapter is present.
            if (this.adapter != null) {
                String titleName = this.adapter.getTitleName(Long.valueOf(this.textMessage.sendUId));
                if (titleName != null) {
                    this.nicknameView.setText(titleName);
                    return;
                }
                this.nicknameView.setText(this.content.getSendName());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_image) {
            ClassRoomChatAdapter<?> classRoomChatAdapter = this.adapter;
            // Walks all adapter items in order and keeps the resolved path of each image message,
            // skipping entries whose JSON does not parse and names that roomImagePath rejects.
            ArrayList imagePaths = new ArrayList();
            for (ChatItem next : classRoomChatAdapter.items) {
                if ((next instanceof SessionTextMessage) && next.getViewType() == 1) {
                    MessageTextContent messageTextContent = JsonHelper.jsonToObject(((SessionTextMessage) next).textMessage, MessageTextContent.class);
                    if (messageTextContent == null) {
                        continue;
                    }
                    String path = roomImagePath(messageTextContent.getContent());
                    if (path != null) {
                        imagePaths.add(path);
                    }
                }
            }
            // Starts the preview at this message's own path. indexOf yields -1 when that path is
            // not in the gathered list.
            ClassInMedialLoader.Companion.getInstance().displayPreview(view.getContext(), imagePaths, 100, imagePaths.indexOf(this.imagePath), -1);
        }
    }

    private static String roomImagePath(String imageName) {
        // Cached images live in the external cache's RoomImage folder, named after the message
        // content with a .jpg suffix.
        String path = FileUtils.getExternalCacheDir().getAbsolutePath() + "/RoomImage/" + imageName + ".jpg";
        try {
            // The trailing separator stops sibling folders from matching the prefix. Without it, a
            // name of "../RoomImage2/x" would resolve to RoomImage2/x.jpg and still start with
            // ".../RoomImage". A name of "../x" resolves to the cache root and is rejected.
            String basePath = new File(FileUtils.getExternalCacheDir().getAbsolutePath(), "RoomImage").getCanonicalPath() + File.separator;
            if (!new File(path).getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            // If the canonical path cannot be resolved, the name is treated as unusable, and
            // callers skip the image.
            return null;
        }
        return path;
    }

    @Override
    @SuppressLint({"CheckResult"})
    public boolean onLongClick(View view) {
        ArrayList menuItems = new ArrayList();
        // Maps menu position to action code: 111 withdraw, 333 delete, 555 toggle ban
        final HashMap optionMap = new HashMap();
        // The sender of a message only gets a single withdraw entry, at position 0.
        if (this.textMessage.isSelf()) {
            menuItems.add(this.itemView.getContext().getString(R.string.message_menu_withdraw));
            optionMap.put(0, 111);
        } else {
            RoomBasicCompat compat = RoomBasicCompat.Companion.current();
            // Other users' messages get a menu only when a room is current and the viewer has a
            // member record in it.
            if (compat != null) {
                long currentLoginId = AccountUtils.getCurrentLoginId();
                RoomMemberEntity roomMember = compat.liveRoomController.getRoomMember(currentLoginId);
                if (roomMember != null) {
                    // Role 1 may ban or delete a sender who is unknown or whose identity is
                    // neither 3 nor 4, and only when the message belongs to a group (groupId is
                    // not 0).
                    if (roomMember.getRole() == 1) {
                        RoomMemberEntity senderMember = compat.liveRoomController.getRoomMember(this.textMessage.sendUId);
                        if (senderMember == null || !(senderMember.getIdentity() == 3 || senderMember.getIdentity() == 4)) {
                            if (this.textMessage.groupId != 0) {
                                // The label offers a ban unless the sender is known to be banned
                                // already, in which case it offers to lift the ban. Action code
                                // 555 covers both.
                                menuItems.add((senderMember == null || !senderMember.isBanned()) ? this.itemView.getContext().getString(R.string.message_menu_forbidden) : this.itemView.getContext().getString(R.string.message_menu_forbidden_cancle));
                                optionMap.put(0, 555);
                                menuItems.add(this.itemView.getContext().getString(R.string.message_menu_delete));
                                optionMap.put(1, 333);
                            }
                        }
                    } else if (roomMember.getIdentity() == 3 || roomMember.getIdentity() == 4) {
                        // Identity 3 or 4 may ban or delete senders who have neither of those
                        // identities and do not have role 1. Against such senders, only delete is
                        // offered, at position 0.
                        RoomMemberEntity senderMember = compat.liveRoomController.getRoomMember(this.textMessage.sendUId);
                        if (senderMember == null || !(senderMember.getIdentity() == 3 || senderMember.getIdentity() == 4 || senderMember.getRole() == 1)) {
                            menuItems.add((senderMember == null || !senderMember.isBanned()) ? this.itemView.getContext().getString(R.string.message_menu_forbidden) : this.itemView.getContext().getString(R.string.message_menu_forbidden_cancle));
                            optionMap.put(0, 555);
                            menuItems.add(this.itemView.getContext().getString(R.string.message_menu_delete));
                            optionMap.put(1, 333);
                        } else {
                            menuItems.add(this.itemView.getContext().getString(R.string.message_menu_delete));
                            optionMap.put(0, 333);
                        }
                    }
                }
            }
        }
        // An empty menu returns false, so the long press is not consumed and no popup appears.
        if (menuItems.size() == 0) {
            return false;
        }
        // Any popup still open from an earlier long press is dismissed before the new one replaces
        // it.
        if (this.popup != null) {
            this.popup.dismiss();
        }
        this.popup = new BubblePop(view.getContext());
        this.popup.show(view, 0, 0.0f, 0.0f, menuItems, new BubblePop.PopupListListener() {
            @Override
            public void onPopupListClick(View anchorView, int anchorPosition, int position) {
                ImageMessageViewHolder holder = ImageMessageViewHolder.this;
                // Positions map to action codes through optionMap, which was filled in the same
                // order the menu labels were added.
                int action = (Integer) optionMap.get(position);
                if (action != 111) {
                    if (action != 333) {
                        // The ban toggle is handed to ChatBanMemberFunction through the current
                        // room compat, and only when the holder still has an adapter.
                        if (action == 555 && holder.adapter != null) {
                            SessionTextMessage message = holder.textMessage;
                            RoomBasicCompat.Companion.useCompat(new ChatBanMemberFunction(message));
                        }
                    } else {
                        ClassRoomChatAdapter chatAdapter = holder.adapter;
                        if (chatAdapter != null) {
                            chatAdapter.showDeleteConfirm(holder.textMessage);
                        }
                    }
                } else {
                    ClassRoomChatAdapter chatAdapter = holder.adapter;
                    if (chatAdapter != null) {
                        chatAdapter.replaceWithWithdrawn(holder.textMessage);
                    }
                }
            }

            @Override
            public boolean showPopupList(View adapterView, View anchorView, int position) {
                return true;
            }
        });
        return true;
    }
}
