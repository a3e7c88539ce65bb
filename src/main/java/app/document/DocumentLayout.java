/*
 * Floating document window that the user drags by its title bar and that resizes through its
 * layout margins and size. Construction inflates the frame, wires title-bar touches and the delete
 * and minimize clicks, asks the subclass for its content, then adds a hidden error view over that
 * content. A drag moves the window by raw-pointer deltas divided by the room scale, keeps it below
 * the top margin, and reports each step to two listeners; a missing listener is replaced by a
 * no-op one. maximize, zoomTo and double taps set the size type and call animateTo, which tweens
 * the bounds over 350 ms and can then pull a stray window back into the container. addDragLayer
 * must run before any title-bar touch or minimum-size setter, since both read dragLayer.
 */
package app.document;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.liveroom.ClassRoomActivity;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.document.listener.IDocumentListener;
import cn.galsalor.liveroom.document.listener.IDocumentTemporaryListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract document window that is dragged by its title bar, resized and animated through
 * its layout margins (the document area is a RelativeLayout). Subclasses supply the content through createContentView. The constructor
 * calls the abstract hooks before any subclass field initializer has run.
 */
public abstract class DocumentLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Alias of this that the builder-style setters return and that the nested listener uses to
     * reach the window.
     */
    public DocumentLayout self = this;
    public LayoutInflater inflater;
    public View documentContent;
    public Context context;
    /**
     * Stays -1 until setDocumentType is called.
     */
    public int documentType = -1;//文档类型
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            DocumentLayout.this.onHandleMessage(message);
        }
    };
    public int identity;//标识号
    /**
     * Top offset of the interactive area. It is the top used by the double-tap maximize, it is
     * part of the lower bound in the correction pass, and it is forwarded to the drag layer.
     */
    public int moveTopMargin;
    public int serverOWidth;
    public int serverOHeight;
    public String titleStr;//标题
    public GestureDetector gestureDetector;
    public long openUid;
    public String fileId;
    /**
     * touchMoveEnabled gates dragging, double taps, the delete, minimize and switch clicks.
     * hasPermissions gates dragging, raising the z-order and whether child views receive touches.
     */
    public boolean touchMoveEnabled, hasPermissions;
    public float aspectRatio;

    public List<View> registeredViews;
    /**
     * True while animation frames are being applied; the end listener clears it.
     */
    public boolean animating;
    public ValueAnimator animator;

    /**
     * Bounds recorded by the correction pass in animateTo and by the setters below.
     */
    public int normalX, normalY, normalWidth, normalHeight;

    public View errorLayout;
    /**
     * Size of the area that holds the window. The double-tap maximize and the correction pass both
     * use it.
     */
    public int containerWidth;
    public int containerHeight;
    public boolean locationChanged;
    public RelativeLayout titleLayout;
    public FrameLayout minimizeView;
    public TextView titleView;
    public int clientOWidth;
    public int clientOHeight;
    public FrameLayout contentLayout;
    public DocumentDragView dragLayer;
    public ImageView deleteButton;
    public View fullScreenView;
    public boolean loaded;
    public boolean touching;
    /**
     * Size type. 19 means maximized, and 18 is set both by zoomTo and at construction. 17 and 18
     * are the types for which a press raises the window.
     */
    public int documentSizeType;
    public IDocumentListener documentListener;
    public IDocumentTemporaryListener temporaryListener;
    public View maximumShowView;
    public View placeholderView;

    /**
     * Stays false while the constructor runs its hooks, so the size type set in initViews does not
     * reach onSizeTypeChanged before the subclass exists.
     */
    public boolean initialized;

    public boolean fixed;


    public DocumentLayout(Context context) {
        this(context, null);
    }

    public boolean isErrorShown() {
        // Inflates the error layout on first use if the constructor has not already done so.
        return getErrorLayout().getVisibility() == View.VISIBLE;
    }

    public DocumentLayout bindMaximumView(View maximumShowView, boolean isFixed) {
        this.maximumShowView = maximumShowView;
        this.fixed = isFixed;
        return this;
    }

    /**
     * Called from the constructor with contentLayout as the parent, before any subclass field
     * initializer has run. The view it returns becomes documentContent and is then handed to
     * onChildClick and onContentReady, in that order.
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup contentLayout);

    public abstract void onChildClick(View view);

    public abstract void onContentReady(View view);

    /**
     * Hook run after each drag step, after zoomTo, and once when each animation starts, not on
     * every frame.
     */
    public void onLayoutChanged() {

    }


    /**
     * Runs only after construction has finished; see initialized.
     */
    public void onSizeTypeChanged(int type) {
    }


    public DocumentLayout setTitle(String title) {
        this.titleStr = title;
        // titleView is found by initViews, so this works on any constructed window.
        titleView.setText(title);
        return self;
    }

    /**
     * Replaces the earlier list with the views for the given ids, in argument order; repeated ids
     * are added again.
     */
    public DocumentLayout registerClickViews(int... ids) {
        registeredViews.clear();
        for (int id : ids) {
            View view = findViewById(id);
            registeredViews.add(view);
        }
        return self;
    }

    /**
     * The order matters. initViews must come first because bindListeners and createContentView use
     * the views it finds. initialized is set after the hooks. The error layout is added last, so
     * it draws above the content inside contentLayout.
     */
    public DocumentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        initViews();
        bindListeners();
        documentContent = createContentView(inflater, contentLayout);
        onChildClick(documentContent);
        onContentReady(documentContent);
        initialized = true;
        addErrorLayout();
        locationChanged = false;
    }

    public void addErrorLayout() {
        // The error view fills the content area and starts hidden; isErrorShown reports its
        // visibility.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getErrorLayout().setVisibility(GONE);
        contentLayout.addView(getErrorLayout(), params);
    }

    public void onMoveOffset(float offsetX, float offsetY) {

    }

    public void onHandleMessage(Message message) {
    }

    /**
     * Title-bar touch handler. When moving is disabled or permission is missing, it consumes the
     * event without dragging and without feeding the gesture detector, so double taps do nothing.
     * When maximized it returns false and does not handle the touch at all.
     */
    private boolean onTouch(View v, MotionEvent ev) {
        if (!touchMoveEnabled) {
            return true;
        }
        // 19: 最大化状态
        if (self.getDocumentSizeType() == 19) {
            return false;
        }
        if (!hasPermissions) {
            return true;
        }
        int action = ev.getAction();
        // A press records the raw pointer position and resolves the drag direction from
        // window-local coordinates. It snapshots the bounds from the layout params, raises the
        // window's z-order, then reports the start of the move.
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            dragLayer.lastRawY = (int) ev.getRawY();
            dragLayer.lastRawX = (int) ev.getRawX();
            int dragDirection = dragLayer.resolveTouchRegion(self, (int) ev.getX(), (int) ev.getY());
            dragLayer.setDragDirection(dragDirection);
            // The window's own size: its shown bounds may be cut by the area's edge.
            dragLayer.startLeft = self.getLeft();
            dragLayer.startRight = self.getLeft() + self.getLayoutParams().width;
            dragLayer.startTop = self.getTop();
            dragLayer.startBottom = self.getTop() + self.getLayoutParams().height;
            if (hasPermissions) {
                getDocumentViewListener().onDocumentChangeZ(self);
            }
            getDocumentTemporaryListener().onMoveStart(self, self.getLeft(), self.getTop(), self.getRight(), self.getBottom());
        }
        if (action == MotionEvent.ACTION_MOVE) {
            touching = true;
            // The delta is divided by the room scale. For example, a 30 px finger move at scale 2
            // moves the window 15 units. The inner cast truncates the raw delta, and because
            // lastRaw is updated at the end of each move, every delta is measured from the
            // previous event.
            int offsetX = (int) ((int) (ev.getRawX() - dragLayer.lastRawX) / ClassRoomActivity.Companion.getRoomScale());
            float movingY = ev.getRawY();
            int offsetY = (int) ((int) (movingY - dragLayer.lastRawY) / ClassRoomActivity.Companion.getRoomScale());
            dragLayer.startLeft += offsetX;
            dragLayer.startTop += offsetY;
            dragLayer.startRight += offsetX;
            dragLayer.startBottom += offsetY;
            // 不允许移出顶部边距
            if (dragLayer.startTop < dragLayer.topMargin) {
                dragLayer.startTop = dragLayer.topMargin;
                dragLayer.startBottom = dragLayer.topMargin + dragLayer.documentView.getHeight();
            }
            getDocumentTemporaryListener().onMoving(self, dragLayer.startLeft, dragLayer.startTop, dragLayer.startRight, dragLayer.startBottom);
            // The width and height are derived from the tracked edges, so they stay constant
            // during a pure move.
            getDocumentViewListener().onDocumentViewZoomSize(self, dragLayer.startLeft, dragLayer.startTop, dragLayer.startRight - dragLayer.startLeft, dragLayer.startBottom - dragLayer.startTop);
            onLayoutChanged();
            dragLayer.lastRawX = (int) ev.getRawX();
            dragLayer.lastRawY = (int) ev.getRawY();

        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Release or cancel clears the drag direction and reports the final tracked bounds.
            dragLayer.dragDirection = 0;
            getDocumentTemporaryListener().onMoveEnd(self, dragLayer.startLeft, dragLayer.startTop, dragLayer.startRight, dragLayer.startBottom);
        }
        // touching is true only while this call runs. A call to animateTo made by a listener
        // during the drag is therefore ignored.
        touching = false;
        // Every event also reaches the gesture detector, which is what detects a double tap.
        gestureDetector.onTouchEvent(ev);
        return true;
    }


    public int getContainerHeight() {
        return containerHeight;
    }

    public int getContainerWidth() {
        return containerWidth;
    }


    /**
     * Does nothing if already maximized. Otherwise it sets type 19 and starts the animation. The
     * listener receives the measured size at call time, while the animation has only just begun.
     */
    public void maximize(int left, int top, int width, int height) {
        if (documentSizeType == 19) {
            return;
        }
        self.setDocumentSizeType(19);
        animateTo(left, top, left + width, top + height, false);
        postInvalidate();
        self.getDocumentViewListener().onDocumentViewMaximum(self, getMeasuredWidth(), getMeasuredHeight());
        onMaximized();
    }


    public void onMaximized() {

    }

    /**
     * Sets type 18, starts the animation and reports the target rectangle at once, not the
     * animated one.
     */
    public void zoomTo(int left, int top, int width, int height) {
        self.setDocumentSizeType(18);
        animateTo(left, top, left + width, top + height, false);
        self.getDocumentViewListener().onDocumentViewZoomSize(self, left, top, width, height);
        onLayoutChanged();
    }

    /**
     * Each frame writes the animated rectangle into the left and top margins and into the size,
     * one pixel smaller in each dimension. For a frame from 0 to 400 the width is 399; the end
     * listener then writes the exact 400. The cast requires the parent to give margin layout
     * params.
     */
    private void applyAnimatedRect(ValueAnimator animation) {
        animating = true;
        Rect animatedValue = (Rect) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(animatedValue.right - animatedValue.left, animatedValue.bottom - animatedValue.top);
        }
        layoutParams.width = animatedValue.right - animatedValue.left - 1;
        layoutParams.height = animatedValue.bottom - animatedValue.top - 1;
        layoutParams.setMargins(animatedValue.left, animatedValue.top, 0, 0);
        setLayoutParams(layoutParams);
    }

    /**
     * Ignored while a touch is being handled. A running animator is cancelled first, and
     * ValueAnimator.cancel then runs that animator's end listener, including its own correction
     * pass. The tween starts from the current on-screen bounds.
     */
    public void animateTo(int left, int top, int right, int bottom, boolean correct) {
        if (touching) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofObject(new RectEvaluator(), new Rect(getLeft(), getTop(), getRight(), getBottom()), new Rect(left, top, right, bottom));
        animator.setDuration(350);
        animator.addUpdateListener(this::applyAnimatedRect);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                // Applies the exact final rectangle, or the point reached if the animation was
                // cancelled.
                if (animation != null) {
                    if (animation instanceof ValueAnimator) {
                        Rect animatedValue = (Rect) ((ValueAnimator) animation).getAnimatedValue();
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new FrameLayout.LayoutParams(animatedValue.right - animatedValue.left, animatedValue.bottom - animatedValue.top);
                        }
                        layoutParams.width = animatedValue.right - animatedValue.left;
                        layoutParams.height = animatedValue.bottom - animatedValue.top;
                        layoutParams.setMargins(animatedValue.left, animatedValue.top, 0, 0);
                        setLayoutParams(layoutParams);
                    }
                }
                // Correction pass, skipped without permission. Only the first matching case is
                // fixed. A window wholly off the left, for example width 400 at margin -450, moves
                // to -200 so half of it shows. One past the right edge of a 1000-wide container
                // moves to 800. Otherwise a window lower than the container bottom plus the top
                // offset minus the title height is pinned there, which keeps the title visible.
                if (correct) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    if (layoutParams == null || !hasPermissions) {
                        return;
                    }
                    EOLogger.d(".document", "x=" + layoutParams.leftMargin + "  y=" + layoutParams.topMargin + "  width=" + layoutParams.width + "  height=" + layoutParams.height + "  mContainerWidth=" + containerWidth + "  mContainerHeight==" + containerHeight + "  -layoutParams.width==" + (-layoutParams.width));
                    boolean needModify = false;
                    if (layoutParams.leftMargin < -layoutParams.width) {
                        layoutParams.leftMargin = -(layoutParams.width / 2);
                        needModify = true;
                    } else if (layoutParams.leftMargin > containerWidth) {
                        layoutParams.leftMargin = containerWidth - layoutParams.width / 2;
                        needModify = true;
                    } else if (layoutParams.topMargin > containerHeight + moveTopMargin - titleView.getMeasuredHeight()) {
                        layoutParams.topMargin = containerHeight + moveTopMargin - titleView.getMeasuredHeight();
                        needModify = true;
                    }
                    // Stores the corrected bounds as the normal ones and animates there without
                    // correcting again, which stops the pass from repeating. It then asks the
                    // listener to send the new position.
                    if (needModify) {
                        setNormalX(layoutParams.leftMargin);
                        setNormalY(layoutParams.topMargin);
                        setNormalWidth(layoutParams.width);
                        setNormalHeight(layoutParams.height);
                        animateTo(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin + layoutParams.height, false);
                        getDocumentViewListener().onDocumentSendMessage(self);
                    }

                }
            }
        });
        animator.start();
        this.animator = animator;
        this.onLayoutChanged();
    }

    public abstract void onDestroyContent();


    /**
     * Runs before initialized is set, so the size type 18 chosen here fires no callback.
     */
    public final void initViews() {
        setDocumentSizeType(18);
        LayoutInflater.from(context).inflate(R.layout.class_room_document_frame_layout, this);
        titleLayout = findViewById(R.id.title_LinearLayout);
        minimizeView = findViewById(R.id.document_minimize);
        titleView = findViewById(R.id.document_title);
        contentLayout = findViewById(R.id.default_content);
        deleteButton = findViewById(R.id.document_delete);
        RelativeLayout defaultLayout = findViewById(R.id.default_layout);
        // The gesture detector is fed from onTouch and drives the double-tap maximize.
        gestureDetector = new GestureDetector(context, new DoubleTapListener());
        registeredViews = new ArrayList<>();
        touchMoveEnabled = true;
        loaded = false;
        touching = false;
    }

    /**
     * Title-bar touches go to onTouch, and the delete and minimize buttons go to onClick.
     */
    public final void bindListeners() {
        deleteButton.setOnClickListener(this);
        minimizeView.setOnClickListener(this);
        titleLayout.setOnTouchListener(this::onTouch);
    }


    /**
     * The drag view is created with this window and added last, so it sits above the frame's other
     * children. onTouch and the minimum-size setters depend on it.
     */
    public DocumentLayout addDragLayer() {
        dragLayer = new DocumentDragView(context, this);
        addView(dragLayer);
        return self;
    }

    /**
     * 设置服务器端外接矩形的宽度
     */
    public void setServerOWidth(int wide) {
        this.serverOWidth = wide;
    }


    /**
     * 设置服务器端外接矩形的高度
     */
    public void setServerOHeight(int height) {
        this.serverOHeight = height;
    }

    /**
     * 获得服务器端外接矩阵的宽度
     */
    public int getServerOWidth() {
        return serverOWidth;
    }

    /**
     * 获得服务器器端外接矩阵的高度
     */
    public int getServerOHeight() {
        return serverOHeight;
    }


    /**
     * 设置互动区域的偏移量
     */
    public void setDocumentMoveTopMargin(int height) {
        // The value is forwarded only to a drag layer that already exists.
        this.moveTopMargin = height;
        if (dragLayer != null) {
            dragLayer.setTopMargin(height);
        }
    }


    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }


    /**
     * 设置客户端外接矩形的宽度
     */
    public void setClientOWidth(int wide) {
        this.clientOWidth = wide;
    }


    /**
     * 设置客户端外接矩形的高度
     */
    public void setClientOHeight(int height) {
        this.clientOHeight = height;
    }

    /**
     * 获得客户端外接矩阵的宽度
     */
    public int getClientOWidth() {
        return clientOWidth;
    }

    /**
     * 获得客户端外接矩阵的高度
     */
    public int getClientOHeight() {
        return clientOHeight;
    }


    /**
     * Raises the current layout width if it is smaller, for example 200 becomes 300 with a minimum
     * of 300, while 500 is left alone. The minimum is then forwarded to the drag layer, which must
     * exist.
     */
    public void setDocumentViewMinimumWidth(int minimumWidth) {
        setMinimumWidth(minimumWidth);
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams != null) {
            if (layoutParams.width < minimumWidth) {
                layoutParams.width = minimumWidth;
                this.setLayoutParams(layoutParams);
            }
        }
        dragLayer.setDocumentViewMinimumWidth(minimumWidth);
    }

    public void setDocumentViewMinimumHeight(int minimumHeight) {
        setMinimumHeight(minimumHeight);
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams != null) {
            if (layoutParams.height < minimumHeight) {
                layoutParams.height = minimumHeight;
                this.setLayoutParams(layoutParams);
            }
        }

        dragLayer.setDocumentViewMinimumHeight(minimumHeight);
    }

    public int getDocumentViewMinimumWidth() {
        return getMinimumWidth();
    }

    public int getDocumentViewMinimumHeight() {
        return getMinimumHeight();
    }

    /**
     * 设置绑定文档ID
     *
     * @param ID 文档id
     */
    public void setFileID(String ID) {
        this.fileId = ID;
    }


    public TextView getDocumentTitle() {
        return titleView;
    }

    /**
     * 设置全屏缩放按钮，点击时退出全屏
     *
     * @param fullScreenView 与UI交互View
     *                       默认隐藏，需要显示则调用 setVisibility(View.VISIBLE);
     */
    public void setFullScreenScaleView(View fullScreenView) {
        // The view starts hidden, and a click asks the listener to leave full screen.
        this.fullScreenView = fullScreenView;
        this.fullScreenView.setVisibility(View.GONE);
        this.fullScreenView.setOnClickListener(this::onExitFullScreen);
    }

    private void onExitFullScreen(View view) {
        self.getDocumentViewListener().onDocumentExitFullScreen(self);
    }


    public void setDocumentType(int type) {
        this.documentType = type;
    }


    public void setNormalX(int normalX) {
        this.normalX = normalX;
    }

    public void setNormalY(int normalY) {
        this.normalY = normalY;
    }

    public void setNormalWidth(int normalWidth) {
        this.normalWidth = normalWidth;
    }

    public void setNormalHeight(int normalHeight) {
        this.normalHeight = normalHeight;
    }

    public int getNormalX() {
        return normalX;
    }

    public int getNormalY() {
        return normalY;
    }

    public int getNormalWidth() {
        return normalWidth;
    }

    public int getNormalHeight() {
        return normalHeight;
    }

    public int getDocumentType() {
        return documentType;
    }

    /**
     * 文档内容是否已加载
     */
    public boolean getLoad() {
        return loaded;
    }

    public void setLoad(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * 绑定文档ID
     *
     * @return 文档id
     */
    public String getFileID() {
        return fileId;
    }

    /**
     * 标识号
     */
    public void setIdentity(int identity) {
        this.identity = identity;
    }

    /**
     * 获得标识号
     *
     * @return 文档标识
     */
    public int getIdentity() {
        return identity;
    }

    /**
     * 暂停或者取消与设置触碰
     * 如果需要取消其他View的滑动监听，交互操作。则设置不可触碰，暂停移动
     * 默认true 可触碰
     */
    public void setTouchMove(boolean enable) {
        this.touchMoveEnabled = enable;
        if (dragLayer == null) {
            return;
        }
        dragLayer.setDragTouch(enable);
    }

    /**
     * Reports the registered target view, and only while moving is enabled.
     */
    private void onSwitchover(View v, View view) {
        if (touchMoveEnabled) {
            self.getDocumentViewListener().onDocumentSwitchover(self, v);
        }
    }

    /**
     * 点击该View时通知切换文档
     */
    public DocumentLayout setOnClickTarget(View v) {
        // Replaces any click listener that v already had.
        v.setOnClickListener(view -> onSwitchover(v, view));
        return self;
    }

    /**
     * 设置文档尺寸类型
     */
    public void setDocumentSizeType(int sizeType) {
        // The value is always stored; the hook runs only once construction has finished.
        this.documentSizeType = sizeType;
        if (!this.initialized) {
            return;
        }
        this.onSizeTypeChanged(sizeType);
    }

    public void setLocationChange(boolean change) {
        this.locationChanged = change;
    }

    /**
     * 获得文档尺寸类型
     */
    public int getDocumentSizeType() {
        return documentSizeType;
    }

    /**
     * 给布局设置点击事件 这里不需要判断权限
     */
    @Override
    public void onClick(View v) {
        // Both delete ids lead to onDeleteDocumentView and the minimize id to onDocumentMinimize,
        // in each case only while moving is enabled. Other ids are ignored. With the default no-op
        // listener, none of these clicks has any visible effect.
        int id = v.getId();
        if (id != R.id.cm_document_little_delete_iv && id != R.id.document_delete) {
            if (id == R.id.document_minimize && touchMoveEnabled) {
                self.getDocumentViewListener().onDocumentMinimize();
            }
        } else if (touchMoveEnabled) {
            self.getDocumentViewListener().onDeleteDocumentView(self);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A press on a window of type 17 or 18 raises its z-order when permission is held. Without
        // permission every touch is intercepted, so child views never see it and onTouchEvent
        // consumes it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && hasPermissions && (this.getDocumentSizeType() == 18 || this.getDocumentSizeType() == 17)) {
            self.getDocumentViewListener().onDocumentChangeZ(self);
        }
        return !hasPermissions;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes, so touches never fall through to views below the window.
        return true;
    }


    public void setOnDocumentViewListener(IDocumentListener documentViewListener) {
        this.documentListener = documentViewListener;
    }

    /**
     * Installs a no-op listener when none is set, so callers never need to check for null. Setting
     * null later just yields a new no-op listener.
     */
    public IDocumentListener getDocumentViewListener() {
        if (this.documentListener == null) {
            this.documentListener = new EmptyDocumentListener();
        }
        return this.documentListener;
    }


    public void setDocumentTemporaryListener(IDocumentTemporaryListener listener) {
        this.temporaryListener = listener;
    }

    /**
     * Same lazy no-op fallback as for the document listener.
     */
    public IDocumentTemporaryListener getDocumentTemporaryListener() {
        if (this.temporaryListener == null) {
            this.temporaryListener = new EmptyTemporaryListener();
        }
        return this.temporaryListener;
    }

    public long getOpenUid() {
        return openUid;
    }

    public void setOpenUid(long Uid) {
        this.openUid = Uid;
    }


    public String getTitleStr() {
        return titleStr;
    }

    public RelativeLayout getTitle_LinearLayout() {
        return titleLayout;
    }

    public void setPermissions(boolean hasPermissions) {
        this.hasPermissions = hasPermissions;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    /**
     * Gesture callbacks fed from the title-bar touches. A double tap fills the container below the
     * top offset. Single-tap confirmations and double-tap events are consumed.
     */
    public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // maximize returns early when already maximized, yet the two notifications below still
            // fire.
            self.maximize(0, moveTopMargin, containerWidth, containerHeight);
            self.getDocumentViewListener().onDocumentFullScreen(self, containerWidth, containerHeight);
            self.getDocumentTemporaryListener().onRemoveTemporaryView();
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }
    }

    public void onRefresh() {
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public View getDocumentContent() {
        return documentContent;
    }

    /**
     * Inflated without a parent, so its layout params come from addErrorLayout.
     */
    public View getErrorLayout() {
        if (this.errorLayout == null) {
            this.errorLayout =inflater.inflate(R.layout.class_room_document_error, null);
        }
        return errorLayout;
    }

    public View getMaximumShowViews() {
        return maximumShowView;
    }


}
