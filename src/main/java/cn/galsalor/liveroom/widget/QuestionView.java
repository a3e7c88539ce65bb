/*
 * A card that shows one question's asker, like count and content, and lets the user drag it by its
 * title bar and delete it when permissions is true. Touches on the title bar compute a new
 * rectangle from raw screen movement and report start, moving and end to an
 * IDocumentTemporaryListener without moving the view itself. animateBounds moves and resizes the
 * card through FrameLayout layout params. Both listener getters return a do-nothing listener when
 * none is set, so the touch and click code calls them without null checks.
 */
package cn.galsalor.liveroom.widget;

import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.document.listener.IDocumentTemporaryListener;
import cn.galsalor.liveroom.entity.molepalettes.QuestionInfo;

public class QuestionView extends RelativeLayout implements View.OnClickListener {
    public TextView titleView;
    public TextView stateView;
    public TextView contentView;
    public ImageButton deleteButton;
    public RelativeLayout titleLayout;
    public String questionId;
    public boolean permissions;

    public Context context;
    public IDocumentTemporaryListener temporaryListener;
    public QuestionDeleteListener deleteListener;
    public QuestionInfo questionInfo;
    /**
     * The dragged rectangle, created on ACTION_DOWN and shifted by each ACTION_MOVE; it uses the
     * parent's coordinates because it starts from getLeft and getTop.
     */
    public Rect bounds;
    public int lastRawX;
    public int lastRawY;
    /**
     * Smallest top value a drag may report, set through setTopMargin.
     */
    public int topMargin;
    public QuestionView selfView = this;

    public QuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        setupTouchListener();
        deleteButton.setOnClickListener(this);
    }

    /**
     * 拖动标题栏移动本View，移动过程通过 IDocumentTemporaryListener 回调
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupTouchListener() {
        titleLayout.setOnTouchListener((v, event) -> handleTouch(v, event));
    }

    private boolean handleTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so dragging stays off until
        // setPermissions(true).
        if (!permissions)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based and do not shift as the view moves, so the
                // deltas between events stay consistent during the drag.
                lastRawY = (int) event.getRawY();
                lastRawX = (int) event.getRawX();
                bounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
                getIDocumentTemporaryListener().onMoveStart(selfView, bounds.left, bounds.top, bounds.right, bounds.bottom);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                // Each delta is measured from the previous event, not from the down point, and is
                // added to bounds, so the rectangle accumulates the movement.
                int deltaX = x - lastRawX;
                int deltaY = y - lastRawY;

                int left = bounds.left + deltaX;
                int top = bounds.top + deltaY;
                int right = bounds.right + deltaX;
                int bottom = bounds.bottom + deltaY;
                // The clamp keeps the height. With topMargin 100, bounds.top 110 and a 30-pixel
                // upward drag, top would be 80, so it becomes 100 and bottom becomes 100 plus the
                // height.
                if (top < topMargin) {
                    top = topMargin;
                    bottom = topMargin + getHeight();
                }
                bounds.set(left, top, right, bottom);
                // Only the listener learns the new rectangle; the view's own layout is not changed
                // here.
                getIDocumentTemporaryListener().onMoving(selfView, left, top, right, bottom);
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                getIDocumentTemporaryListener().onMoveEnd(selfView, bounds.left, bounds.top, bounds.right, bounds.bottom);
                break;
        }
        // Returning true consumes the down event, which is what keeps the later move and up events
        // coming to this listener.
        return true;
    }

    /**
     * 平滑的重定位，以动画方式移动到新的位置和大小
     */
    public void animateBounds(int left, int top, int right, int bottom) {
        RectEvaluator evaluator = new RectEvaluator();
        // Starts from the current layout position; RectEvaluator interpolates each edge separately
        // over the 350 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(evaluator, new Rect(getLeft(), getTop(), getRight(), getBottom()), new Rect(left, top, right, bottom));
        valueAnimator.setDuration(350);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Rect rect = (Rect) animation.getAnimatedValue();
                // The cast requires the parent to use FrameLayout params; a new set is made only
                // when the view has none yet.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                if (layoutParams == null)
                    layoutParams = new FrameLayout.LayoutParams(rect.right - rect.left, rect.bottom - rect.top);

                layoutParams.width = rect.right - rect.left;
                layoutParams.height = rect.bottom - rect.top;

                // Each frame writes position into the margins and size into width and height, so
                // the view both moves and resizes.
                layoutParams.leftMargin = rect.left;
                layoutParams.topMargin = rect.top;
                setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    public final void initViews() {
        // Inflating with this as root adds the layout's views directly to this RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.cm_question_layout, this);
        titleView = (TextView) view.findViewById(R.id.cm_question_title_tv);
        stateView = (TextView) view.findViewById(R.id.cm_question_state_tv);
        contentView = (TextView) view.findViewById(R.id.cm_question_content);
        deleteButton = (ImageButton) view.findViewById(R.id.cm_question_delete_ib);
        titleLayout = (RelativeLayout) view.findViewById(R.id.cm_question_title);
        setBackgroundColor(Color.parseColor("#333740"));
    }

    public void setAskerName(String s) {
        // A null name leaves the current title unchanged.
        if (titleView != null && s != null) {
            titleView.setText(s);
        }
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setIDocumentTemporaryListener(IDocumentTemporaryListener listener) {
        temporaryListener = listener;
    }

    public IDocumentTemporaryListener getIDocumentTemporaryListener() {
        // Creates and keeps a no-op listener on first use; a later setIDocumentTemporaryListener
        // call replaces it.
        if (temporaryListener == null) {
            temporaryListener = new IDocumentTemporaryListener() {

                @Override
                public void onMoveStart(View targetView, int left, int top, int right, int bottom) {

                }

                @Override
                public void onMoving(View targetView, int left, int top, int right, int bottom) {

                }

                @Override
                public void onMoveEnd(View targetView, int left, int top, int right, int bottom) {

                }

                @Override
                public void onRemoveTemporaryView() {

                }
            };
        }
        return temporaryListener;
    }

    @SuppressLint("StringFormatMatches")
    public void setLikedMemberNumber(int count) {
        // Negative counts are ignored; otherwise the count fills the cm_question_like string
        // resource.
        if (stateView != null && count >= 0) {
            stateView.setText(context.getResources().getString(R.string.cm_question_like, count));
        }
    }

    public void setQuestionContent(String content) {
        if (contentView != null && content != null) {
            contentView.setText(content);
        }
    }

    public void setQuestionDeleteListener(QuestionDeleteListener listener) {
        deleteListener = listener;
    }

    public QuestionDeleteListener getQuestionDeleteListener() {
        if (deleteListener == null) {
            deleteListener = new QuestionDeleteListener() {
                @Override
                public void onDeleteQuestion(QuestionView view) {
                }
            };
        }
        return deleteListener;
    }

    @Override
    public void onClick(View v) {
        // Without permissions, a tap on the delete button does nothing.
        if (permissions) {
            getQuestionDeleteListener().onDeleteQuestion(this);
        }
    }

    public void setPermissions(boolean permissions) {
        this.permissions = permissions;
        // Only true changes visibility; false leaves the delete button as it was, though deleting
        // and dragging stop working.
        if (permissions) {
            deleteButton.setVisibility(VISIBLE);
        }
    }

    public void setQuestionInfo(QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
    }

    public QuestionInfo getQuestionInfo() {
        return questionInfo;
    }

    /**
     * Read on every move step, so a new value affects the next drag step.
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public interface QuestionDeleteListener {
        void onDeleteQuestion(QuestionView view);
    }
}
