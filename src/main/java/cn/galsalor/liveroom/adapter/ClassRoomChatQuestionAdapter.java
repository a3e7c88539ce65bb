/*
 * Lists the questions raised in a room, ordered by like count. Users with identity 3 or 4 see a
 * reply button on each question and everyone else sees a like area. The adapter works directly on
 * the list it is given. Adding or updating questions, replying, and liking all change and re-sort
 * the caller's list. After adds, updates and replies the listener receives the list size as the
 * unread count, and clickItem and clickAgreeItem hand out the question that was replied to or
 * liked.
 */
package cn.galsalor.liveroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.liveroom.entity.molepalettes.QuestionInfo;
import cn.galsalor.protocol.liveroom.RoomIdentity;
import cn.galsalor.storage.database.entity.room.RoomMemberEntity;
import cn.galsalor.utils.AccountUtils;


import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;

public class ClassRoomChatQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<QuestionInfo> questions;
    public Context context;
    public LayoutInflater inflater;
    public long currentUserId;
    /**
     * Compared with 3, 4 and the RoomIdentity.AUDITOR value when binding to choose each row's
     * mode.
     */
    public byte userIdentity;
    public interface ReplyQuestionListener{
        void unreadQuestionCount(int questionCount);

        void clickItem(QuestionInfo questionInfo);
        void clickAgreeItem(QuestionInfo questionInfo);
    }
    public ReplyQuestionListener replyListener;

    public ClassRoomChatQuestionAdapter(Context context, List<QuestionInfo> list, byte userIdentity) {
        this.questions = new ArrayList<>();
        currentUserId = AccountUtils.getCurrentLoginId();
        this.userIdentity = userIdentity;
        this.context = context;
        // The caller's list is kept by reference, so every add, remove and sort here also changes
        // the caller's copy.
        this.questions = list;
        inflater = LayoutInflater.from(context);
    }

    public void sortByLikes() {
        // Sorts by descending like count, e.g. counts 2, 5, 3 become 5, 3, 2; Collections.sort is
        // stable, so equal counts keep their existing relative order.
        Collections.sort(questions, new Comparator<QuestionInfo>() {
            @Override
            public int compare(QuestionInfo o1, QuestionInfo o2) {
                return (o2.getLikedMemberNumber() - o1.getLikedMemberNumber());
            }
        });
        // A full refresh is needed because any row may have moved.
        this.notifyDataSetChanged();
    }

    public void addQuestion(QuestionInfo info) {
        // The new question is appended before sorting, so it lands after existing questions with
        // the same like count.
        this.questions.add(info);
        sortByLikes();
        int questionCount = questions.size();
        if (replyListener != null) {
            replyListener.unreadQuestionCount(questionCount);
        }
    }
    /**
     * Synchronized on the adapter, so concurrent updateQuestion calls run one at a time.
     */
    public synchronized void updateQuestion(QuestionInfo info) {
        boolean isNew = true;
        for(int i = 0; i < questions.size(); i++) {
            // Questions are matched by id with equals, and the like count is rebuilt from the size
            // of the incoming liked-member list.
            if (info.getQuestionId().equals(questions.get(i).getQuestionId())) {
                isNew = false;
                questions.get(i).setLikedMember(info.getLikedMember());
                questions.get(i).setLikedMemberNumber(info.getLikedMember().size());
                sortByLikes();
                break;
            }
        }
        // An id not already present is treated as a new question and goes through addQuestion.
        if (isNew) {
            addQuestion(info);
        }
        int questionCount = questions.size();
        if (replyListener != null) {
            replyListener.unreadQuestionCount(questionCount);
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((QuestionViewHolder) holder).bindQuestion(questions.get(position));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuestionViewHolder(inflater.inflate(R.layout.chat_question_item, parent, false));
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder{
        public Button replyButton;
        public TextView keyView;
        public TextView likeCountView;
        public EmojiconTextView contentView;
        public TextView studentView;

        public LinearLayout outsideLayout;
        public ImageView infoIcon;
        public QuestionInfo question;
        // 1: reply mode, 2: own question, 3: already liked, 4: can be liked
        public int state;

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            replyButton = itemView.findViewById(R.id.btn_reply_question);
            contentView = itemView.findViewById(R.id.tv_question_content);
            keyView = itemView.findViewById(R.id.tv_key);
            studentView = itemView.findViewById(R.id.tv_student);
            likeCountView = itemView.findViewById(R.id.tv_question_count);
            outsideLayout = itemView.findViewById(R.id.ll_layout_outside);
            infoIcon = itemView.findViewById(R.id.iv_click_info);

            // The question is passed to clickItem while it is still in the list, then it is
            // removed and the shrunken size is reported as the unread count.
            replyButton.setOnClickListener(v -> {
                if (replyListener != null) {
                    replyListener.clickItem(question);
                }
                questions.remove(question);
                notifyDataSetChanged();
                int questionCount = questions.size();
                if (replyListener != null) {
                    replyListener.unreadQuestionCount(questionCount);
                }
            });

            // Taps only act in state 4: the current user is added to the liked list, which is
            // created if missing, and the count rises by one.
            outsideLayout.setOnClickListener(v -> {
                if (state == 4) {
                    if (question.getLikedMember() == null) {
                        question.setLikedMember(new ArrayList<>());
                    }
                    question.getLikedMember().add(currentUserId);
                    question.setLikedMemberNumber(question.getLikedMemberNumber() + 1);
                    // The re-sort rebinds every row, and because the user's id is now in the liked
                    // list the row comes back in state 3, so a second tap does nothing.
                    sortByLikes();
                    if (replyListener != null) {
                        replyListener.clickAgreeItem(question);
                    }
                }
            });
        }

        public void bindQuestion(QuestionInfo item) {
            question = item;
            String orgContent = item.getContent();
            contentView.setText(orgContent);
            likeCountView.setText(context.getResources().getString(R.string.cm_question_like, item.getLikedMemberNumber()));
            // A one-element array lets the lambda write the name; it stays empty unless the
            // controller callback runs and finds the asker.
            final String[] name = {""};
            RoomBasicCompat.Companion.useController(control ->{
                RoomMemberEntity entity = control.getRoomMember(item.getAskerId());
                if (entity != null) {
                    name[0] = entity.getTitleName();
                }
                return Unit.INSTANCE;
            });
            studentView.setText(name[0]);
            if (item.isContainKey()) {
                keyView.setVisibility(View.VISIBLE);
            } else {
                keyView.setVisibility(View.GONE);
            }
            // Identities 3 and 4 get reply mode: only the reply button shows, and the like area is
            // hidden.
            if (userIdentity == 3 || userIdentity == 4) {
                state = 1;
                replyButton.setVisibility(View.VISIBLE);
                outsideLayout.setVisibility(View.GONE);
            } else {
                replyButton.setVisibility(View.GONE);
                outsideLayout.setVisibility(View.VISIBLE);
                // An asker sees their own question in state 2, which the click handler ignores.
                if (item.getAskerId() == currentUserId) {
                    state = 2;
                    outsideLayout.setBackground(context.getDrawable(R.drawable.white_border_button_shape));
                    infoIcon.setImageResource(R.drawable.click_false);
                } else {
                    boolean hasLiked = false;
                    if (item.getLikedMember().size() != 0) {
                        for(int i = 0; i < item.getLikedMember().size(); i++) {
                            if (item.getLikedMember().get(i) == currentUserId) {
                                hasLiked = true;
                            }
                        }
                    }
                    // An auditor is always marked as liked, so an auditor never gets state 4.
                    if (userIdentity == RoomIdentity.AUDITOR.getValue()) {
                        hasLiked = true;
                    }

                    // Exactly one of state 3 or 4 is chosen here, each with a matching background
                    // and icon.
                    if (hasLiked) {
                        state = 3;
                        outsideLayout.setBackground(context.getDrawable(R.drawable.btn_count_down_green_bg_selector));
                        infoIcon.setImageResource(R.drawable.already_click);
                    } else {
                        state = 4;
                        outsideLayout.setBackground(context.getDrawable(R.drawable.green_border_button_shape));
                        infoIcon.setImageResource(R.drawable.click_true);
                    }
                }

            }
        }
    }

}
