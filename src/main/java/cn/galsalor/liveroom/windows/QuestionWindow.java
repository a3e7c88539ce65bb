/*
 * Fragment that shows one question and lets the user answer it. onCreate reads the school, class,
 * question and user ids and the role from arguments. onViewCreated binds the views, wires the
 * submit button and immediately loads the question through the LiveRoomController reached via
 * RoomBasicCompat. The submit button acts as confirm when text is entered and as cancel when the
 * field is empty. A successful answer or a cancel both tell the host, which must implement
 * QuestionWindowListener, to close the window. A loading view is shown for each request and hidden
 * in its callback.
 */
package cn.galsalor.liveroom.windows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import cn.galsalor.commonview.utils.ToastUtils;
import cn.galsalor.control.LiveRoomController;
import cn.galsalor.entity.CallbackResult;
import cn.galsalor.entity.QuestionInfo;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.base.BaseFragment;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.protocol.liveroom.RoomIdentity;

import kotlin.Unit;

/**
 * 提问弹窗
 */
public class QuestionWindow extends BaseFragment {

    public int questionId;
    public long classId;
    public long schoolId;
    public long userId;
    public byte identity;
    public AppCompatTextView teacherNameView;
    public AppCompatTextView timeView;
    public AppCompatButton submitButton;
    public AppCompatEditText contentEdit;
    public View loadingView;
    public QuestionInfo questionInfo;
    public QuestionWindowListener listener;

    /**
     * The host context is cast directly, so attaching to a context that does not implement
     * QuestionWindowListener throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.listener = (QuestionWindowListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys read as zero, so a fragment without these arguments requests question
            // 0.
            identity = args.getByte("identity");
            questionId = args.getInt("questionid");
            classId = args.getLong("classid");
            schoolId = args.getLong("schoolid");
            userId = args.getLong("userid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_room_question_window, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        teacherNameView = view.findViewById(R.id.teacher_name_value);
        timeView = view.findViewById(R.id.time_value);
        submitButton = view.findViewById(R.id.submit_btn);
        contentEdit = view.findViewById(R.id.question_content);
        loadingView = view.findViewById(R.id.loading_view);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //文字变化之前
            }

            // The button's label and colours switch on each edit: non-empty text shows confirm in
            // the active colours, and empty text shows cancel in muted ones. onSubmitClick uses
            // the same emptiness test to choose its action.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //文本变化
                if (!TextUtils.isEmpty(s)) {
                    submitButton.setText(getString(R.string.confirm));
                    submitButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                    submitButton.setBackgroundColor(Color.parseColor("#FF30BA78"));
                } else {
                    submitButton.setText(getString(R.string.cancel));
                    submitButton.setTextColor(Color.parseColor("#FF92949A"));
                    submitButton.setBackgroundColor(Color.parseColor("#FF3F434F"));

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //文字变化之后
                //文本变化之后会调用
            }
        });
        submitButton.setOnClickListener(this::onSubmitClick);
        requestQuestionInfo();
    }

    /**
     * Whitespace-only text counts as non-empty here and is submitted as an answer.
     */
    private void onSubmitClick(View view) {
        if (!TextUtils.isEmpty(contentEdit.getText())) {
            submitAnswer();
        } else {
            if (listener != null) {
                listener.onClosedQuestionWindow();
            }
        }
    }

    @SuppressLint("CheckResult")
    public final void requestQuestionInfo() {
        RoomBasicCompat.Companion.useCompat(roomBasicCompat -> {
            loadingView.setVisibility(View.VISIBLE);
            // Loading is shown only inside the useCompat block, so it appears only when the
            // controller is reached. onQuestionInfoResult hides it.
            roomBasicCompat.liveRoomController.getQuestionInfo(schoolId, questionId, classId, userId, this::onQuestionInfoResult);
            return Unit.INSTANCE;
        });
    }

    private Unit onQuestionInfoResult(CallbackResult<QuestionInfo> callbackResult) {
        loadingView.setVisibility(View.GONE);
        // On failure or null data the views keep their previous text and questionInfo is left
        // unchanged.
        if (callbackResult.isSuccess() && callbackResult.getData() != null) {
            questionInfo = callbackResult.getData();
            QuestionInfo data = callbackResult.getData();
            // teacherNameView receives the question text from getQuestionInfo, and timeView the
            // ask time.
            teacherNameView.setText(data.getQuestion().getQuestionInfo());
            timeView.setText(questionInfo.getQuestion().getAskTime());
        }
        return Unit.INSTANCE;
    }

    @SuppressLint("CheckResult")
    public final void submitAnswer() {
        // Returns early when called before onViewCreated has bound contentEdit.
        if (contentEdit == null || contentEdit.getText() == null) {
            return;
        }
        RoomBasicCompat.Companion.useCompat(roomBasicCompat -> {
            LiveRoomController liveRoomController = roomBasicCompat.liveRoomController;
            loadingView.setVisibility(View.VISIBLE);
            // The user id goes into exactly one of the two id slots, chosen by role. For a
            // LECTURER identity it is the second and the first is null; for any other identity it
            // is the first and the second is null. For example, userId 42 as lecturer sends (null,
            // 42).
            liveRoomController.answerQuestion(schoolId, questionId, contentEdit.getText().toString(), classId, identity == RoomIdentity.LECTURER.getValue() ? null : userId, identity == RoomIdentity.LECTURER.getValue() ? userId : null, this::onSubmitResult);
            return Unit.INSTANCE;
        });
    }

    /**
     * Success closes the window through the host. Failure shows the returned message and keeps the
     * typed answer. The loading view is hidden in both cases.
     */
    private Unit onSubmitResult(CallbackResult callbackResult) {
        if (callbackResult.isSuccess()) {
            if (listener != null) {
                listener.onClosedQuestionWindow();
            }
        } else {
            ToastUtils.show(callbackResult.getMsg());
        }
        loadingView.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }

    /**
     * Called on cancel and after a successful answer.
     */
    public interface QuestionWindowListener {
        void onClosedQuestionWindow();
    }
}
