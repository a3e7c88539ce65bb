package cn.galsalor.liveroom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.classroom.video.QuestionLayer;
import app.settings.GlobalSettingEvent;
import app.settings.MemberSettingEvent;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.commonview.utils.ToastUtils;
import cn.galsalor.liveroom.adapter.ClassRoomChatQuestionAdapter;
import cn.galsalor.liveroom.base.BaseFragment;
import cn.galsalor.liveroom.entity.KeysBean;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.liveroom.entity.molepalettes.QuestionInfo;
import cn.galsalor.liveroom.interfaces.PopWindowTextValue;
import cn.galsalor.liveroom.windows.ClassRoomDialogWindow;
import cn.galsalor.protocol.liveroom.OperationType;
import cn.galsalor.storage.database.entity.room.RoomMemberEntity;
import cn.galsalor.utils.AccountUtils;
import cn.galsalor.utils.AppUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class ClassRoomQuestionFragment extends BaseFragment implements View.OnClickListener, PopWindowTextValue, ClassRoomChatQuestionAdapter.ReplyQuestionListener {
    /**
     * The question list page of the class room. It sends masked questions, applies mute events to
     * the input, and reports counts to the host activity.
     */
    public View rootView;
    /**
     * 消息、老师数量、学生数量
     */
    public RoomSendQuestionListener questionListener;
    /**
     * 适配器
     */
    public ClassRoomChatQuestionAdapter adapter;
    /**
     * 举手输入
     */
    public TextView inputView;
    /**
     * 是否被禁言(为 true 时不可发送信息)
     */
    public boolean talkAllowed;
    /**
     * 角色
     */
    public byte role;
    /**
     * 列表
     */
    public RecyclerView recyclerView;
    /**
     * 上下文
     */
    public Context context;
    /**
     * 当前用户loginId
     */
    public long userLoginId;
    /**
     * 底部输入框
     */
    public LinearLayout bottomLayout;
    /**
     * 消息本地集合
     */
    public List<QuestionInfo> questionList = new ArrayList<>();
    /**
     * 输入框弹窗
     */
    public ClassRoomDialogWindow dialogWindow;
    /**
     * This is set from setUserVisibleHint. It decides whether incoming questions arrive marked
     * unread.
     */
    public boolean visibleToUser = false;


    /**
     * 将输入框的内容除敏感词外在聊天框中显示
     *
     * @param content 输入的问题内容
     */
    public final void submitQuestion(String content) {
        // The one-element array lets the background lambda overwrite the question text while the
        // outer parameter stays final.
        final String[] originQuestion = {content};
        // The asset read and the masking run off the main thread. The send is posted back to the
        // UI thread because it touches the adapter.
        AppUtils.async(() -> {
            String questionContent = "";
            try {
                String[] files = getActivity().getAssets().list("");
                boolean hasJsonFile = false;
                for (String fileName : files) {
                    if (fileName.equals("sdk_fltkeys.json")) {
                        hasJsonFile = true;
                        break;
                    }
                }
                if (hasJsonFile) {
                    InputStream is = getActivity().getAssets().open("sdk_fltkeys.json");
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    questionContent = new String(buffer);
                    KeysBean keysBean = new Gson().fromJson(questionContent, KeysBean.class);
                    if (keysBean != null) {
                        List<String> sensitiveList = new ArrayList<>();
                        if (keysBean.getWord() != null && keysBean.getWord().size() > 0) {
                            sensitiveList.addAll(keysBean.getWord());
                        }
                        if (keysBean.getRegular() != null && keysBean.getRegular().size() > 0) {
                            sensitiveList.addAll(keysBean.getRegular());
                        }
                        for (String str : sensitiveList) {
                            try {
                                // Entries from both the word list and the regular list are
                                // compiled as case-insensitive regular expressions, so regex
                                // metacharacters in a word entry take effect.
                                Pattern pattern = Pattern.compile(str, Pattern.CASE_INSENSITIVE);
                                Matcher matcher = pattern.matcher(originQuestion[0]);
                                while (matcher.find()) {
                                    String starString = "";
                                    for (int i = 0; i < matcher.group(0).length(); i++) {
                                        starString = starString + "*";
                                    }
                                    // The matcher keeps scanning the string it was created on,
                                    // while replace masks every literal copy of the match in the
                                    // current text. A match of "abc" becomes "***", so the length
                                    // is kept.
                                    originQuestion[0] = originQuestion[0].replace(matcher.group(0), starString);
                                }
                            } catch (PatternSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            final String filterContent = questionContent;
            AppUtils.runOnUi(() -> {
                if (!TextUtils.isEmpty(filterContent)) {
                    // filterContent holds the raw asset JSON, not the filtered text, so it is
                    // non-empty only when the key file was found and read. In that case containKey
                    // is true when any mask changed the text, and the unfiltered original goes
                    // along with it. Otherwise the text is sent with containKey false and an empty
                    // original.
                    sendQuestionInfo(originQuestion[0], !originQuestion[0].equals(content), content);
                } else {
                    sendQuestionInfo(originQuestion[0], false, "");
                }
            });
        });
    }

    /**
     * 向老师发举手消息(包括提问)
     *
     * @param content 发送的内容
     */
    public void sendQuestionInfo(String content, boolean containKey, String unfilteredText) {
        //获取当前的用户信息
        long studentLoginId = AccountUtils.getCurrentLoginId();

        if (null != questionListener) {
            //设置QuestionInfo
            String questionId = "" + studentLoginId + System.currentTimeMillis();
            QuestionInfo info = new QuestionInfo();
            info.setQuestionId(questionId);
            // For roles 3 and 4 a question starts with no likes. For every other role the asker is
            // recorded as its first and only liker, with a count of 1.
            if (role == 3 || role == 4) {
                info.setLikedMemberNumber(0);
                info.setLikedMember(new ArrayList<>());
            } else {
                info.setLikedMemberNumber(1);
                info.setLikedMember(new ArrayList<>());
                info.getLikedMember().add(studentLoginId);
            }
            info.setAskerId(studentLoginId);
            info.setContent(content);
            info.setStatus(0);
            info.setWidth(0);
            info.setHeight(0);
            info.setX(0);
            info.setY(0);
            info.setZIndex(0);
            info.setUnRead(false);
            info.setContainKey(containKey);

            // The listener is notified before the question is added to the local list.
            questionListener.sendQuestionMessageContent(info, containKey, unfilteredText);
            adapter.addQuestion(info);
        }
    }

    /**
     * 更新举手输入状态
     *
     * @param isTalk 是否禁言
     */
    public void updateInputVisibility(boolean isTalk) {
        // Role 1 follows the mute flag. Roles 3 and 4 always get an enabled input. Any other role
        // has the whole bottom bar hidden.
        if (role == 1) {
            if (isTalk) {
                inputView.setText(context.getString(R.string.no_talk));
                inputView.setClickable(false);
            } else {
                inputView.setText("");
                inputView.setClickable(true);
                inputView.setOnClickListener(this);
            }
        } else if (role == 3 || role == 4) {
            inputView.setText("");
            inputView.setClickable(true);
            inputView.setOnClickListener(this);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 禁言延迟处理
     */
    public void disableInputAfterDelay() {
        if (dialogWindow != null) {
            dialogWindow.clearInput();
            dialogWindow.dismiss();
            dialogWindow = null;
        }
        // The open input dialog is cleared and closed first. The no-talk text and disabled state
        // are applied 500 ms later on this thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputView.setText(getString(R.string.no_talk));
                inputView.setClickable(false);
            }
        }, 500);
    }

    @Override
    public void clickAgreeItem(QuestionInfo info) {
        if (null != questionListener) {
            questionListener.clickAgreeButton(info);
        }
    }

    @Override
    public void clickItem(QuestionInfo info) {
        if (null != questionListener) {
            questionListener.clickReplyButton(info);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        // The host activity must implement RoomSendQuestionListener, otherwise attaching throws.
        if (activity instanceof RoomSendQuestionListener) {
            this.questionListener = (RoomSendQuestionListener) activity;
        } else {
            throw new IllegalArgumentException("activity must implements RoomSendQuestionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_question_input:
                if (context instanceof ClassRoomActivity) {
                    QuestionLayer questionLayer = ((ClassRoomActivity) context).questionController;
                    int cw_question_size = 0;
                    if (null != questionLayer && null != questionLayer.questionViews) {
                        cw_question_size = questionLayer.questionViews.size();
                    }
                    // 问题总数不能超过100条
                    if ((adapter.questions.size() + cw_question_size) >= 100) {
                        ToastUtils.show(getString(R.string.question_max_count_tip));
                        return;
                    }
                }
                String content = inputView.getText().toString();
                if (null != content) {
                    dialogWindow = ClassRoomDialogWindow.newInstance(content, 2, false);
                    dialogWindow.show(getFragmentManager(), "dialogQuestionwindow");
                    dialogWindow.textValueListener = ClassRoomQuestionFragment.this;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            talkAllowed = bundle.getBoolean("istalk");
            role = bundle.getByte("byteRole");
            userLoginId = bundle.getLong("loginId");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.classroom_question_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.rl_question);
        inputView = rootView.findViewById(R.id.et_question_input);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        inputView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 添加、修改或删除 question
     *
     * @param questionInfo 问题
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEvent(QuestionInfo questionInfo) {
        EOLogger.i("==========onEvent======MESSAGE_EVENTBUS_PRIORITY=======");
        // Status 0 adds or updates a question and marks it unread while this page is hidden.
        // Status 1 removes the question with the same id.
        if (questionInfo.getStatus() == 0) {
            if (null != adapter) {
                if (visibleToUser) {
                    questionInfo.setUnRead(false);
                } else {
                    questionInfo.setUnRead(true);
                }
                if (adapter.questions.size() == 0) {
                    adapter.addQuestion(questionInfo);
                } else {
                    adapter.updateQuestion(questionInfo);
                }
            }

        } else if (questionInfo.getStatus() == 1) {
            if (null != adapter) {
                String questionId = questionInfo.getQuestionId();
                Iterator<QuestionInfo> iterator = adapter.questions.iterator();
                while (iterator.hasNext()) {
                    if (questionId.equals(iterator.next().getQuestionId())) {
                        iterator.remove();
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                // The remaining count is reported even when no question with that id was found.
                int size = adapter.questions.size();
                ClassRoomChatQuestionAdapter.ReplyQuestionListener replyListener = adapter.replyListener;
                if (null != replyListener) {
                    replyListener.unreadQuestionCount(size);
                }
            }
        }
    }

    /**
     * 禁言or解禁
     *
     * @param result 禁言or解禁事件
     */
    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GlobalSettingEvent result) {
        if (result != null) {
            RoomBasicCompat.Companion.useCompat(new Function1<RoomBasicCompat, Unit>() {
                @Override
                public Unit invoke(RoomBasicCompat roomBasicCompat) {
                    // Events for any other group are ignored, and the input state is left
                    // unchanged.
                    if (result.getGroupId() == roomBasicCompat.liveRoomController.getGroupId()) {
                        long myloginId = AccountUtils.getCurrentLoginId();
                        RoomMemberEntity roomMemberEntity = roomBasicCompat.liveRoomController.getRoomMember(myloginId);
                        // talkAllowed true means muted: updateInputVisibility(true) shows the
                        // no-talk text and makes the input unclickable. Only a member whose role
                        // is not 1 and whose identity is neither 3 nor 4 follows the room-wide
                        // setting. Everyone else, or a member not found, ends up with talkAllowed
                        // false.
                        if (roomMemberEntity != null && roomMemberEntity.getRole() != 1 && roomMemberEntity.getIdentity() != 3 && roomMemberEntity.getIdentity() != 4) {
                            if (result.getOperationType() == OperationType.SETTING) {
                                talkAllowed = true;
                                ClassRoomQuestionFragment.this.disableInputAfterDelay();
                            } else {
                                talkAllowed = false;
                            }
                        } else {
                            talkAllowed = false;
                        }
                        updateInputVisibility(talkAllowed);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 指定成员禁言or解禁
     *
     * @param result 指定成员禁言or解禁事件
     */
    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MemberSettingEvent result) {
        if (result != null) {
            // Only an event whose target is this user changes talkAllowed. The input state is
            // still re-applied for every event.
            if (result.getOperationType() == OperationType.CANCEL) {
                if (userLoginId == result.getTargetId()) {
                    talkAllowed = false;
                }

            } else if (result.getOperationType() == OperationType.SETTING) {
                if (userLoginId == result.getTargetId()) {
                    talkAllowed = true;
                    this.disableInputAfterDelay();
                }
            }
            updateInputVisibility(talkAllowed);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new ClassRoomChatQuestionAdapter(getActivity(), questionList, role);
        adapter.replyListener = this;
        recyclerView.setAdapter(adapter);
        // The initial state comes from the "istalk" argument, which is false when no arguments
        // were given.
        updateInputVisibility(talkAllowed);
    }

    @Override
    public void sendTextValue(int id, String value) {
        dialogWindow = null;
        // Id 0 keeps the dialog's text as a draft in the input. Id 1 clears the input and submits
        // the text.
        if (id == 0) {
            inputView.setText(value);
        } else if (id == 1) {
            //发送消息
            inputView.setText("");
            submitQuestion(value);
        }
    }

    @Override
    public void sendTextValue(String classId, boolean containKey) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // Becoming visible marks every question read. The list size is reported as the total with
        // 0 unread.
        if (isVisibleToUser && (role == 1 || role == 2)) {
            int countUnRead = 0;
            List<QuestionInfo> questions = adapter.questions;
            if (null != questions && questions.size() > 0) {
                countUnRead = questions.size();
                for (QuestionInfo questionInfo : questions) {
                    if (questionInfo.isUnRead()) {
                        questionInfo.setUnRead(false);
                    }
                }
            }
            EOLogger.d("=====send=======" + adapter.questions);
            if (null != questionListener) {
                questionListener.sendStudentQuestionCount(countUnRead, 0);
            }
        }

    }

    /***
     * 处理未读消息
     * @param nums 未读数量
     */
    @Override
    public void unreadQuestionCount(int nums) {
        if (null != questionListener) {
            if (role == 3 || role == 4) {
                questionListener.sendQuestionCount(nums);
            }
            // For roles 1 and 2 the count passed in is not used. The total and unread counts are
            // recounted from the adapter's list instead.
            if (role == 1 || role == 2) {
                int questionCount = 0;
                int questionUnReadCount = 0;
                List<QuestionInfo> questions = adapter.questions;
                if (null != questions && questions.size() > 0) {
                    questionCount = questions.size();
                    for (QuestionInfo questionInfo : questions) {
                        if (questionInfo.isUnRead()) {
                            questionUnReadCount++;
                        }
                    }

                }
                if (null != questionListener) {
                    questionListener.sendStudentQuestionCount(questionCount, questionUnReadCount);
                }
            }

        }
    }

    /**
     * 举手发送数据监听
     */
    public interface RoomSendQuestionListener {
        /**
         * 向老师告知举手问题
         *
         * @param question 问题内容
         */
        void sendQuestionMessageContent(QuestionInfo question, Boolean containKey, String unfilteredText);

        /**
         * 向学生发送未读问题消息
         *
         * @param content 未处理问题数
         */
        void sendQuestionCount(int content);

        /**
         * 老师确认答复
         */
        void clickAgreeButton(QuestionInfo questionInfo);

        /**
         * 回复问题
         */
        void clickReplyButton(QuestionInfo questionInfo);

        /**
         * 老师(助教)端显示学生的问题
         */
        void sendStudentQuestionCount(int totalCount, int unreadCount);

    }
}
