/*
 * Turns touches on one view into dragging another view, the host, inside its parent, and reports
 * the results through an optional listener. Create it with newInstance, then call init to register
 * the touch listener and to capture the parent's size after layout. On each gesture, ACTION_DOWN
 * records the time and raw finger position. ACTION_MOVE first waits for a long press (finger over
 * the gesture view for 500 ms, confirmed by a short vibration) and then shifts the host by each
 * finger delta, clamped to the parent. On ACTION_UP a short press counts as a tap, a finished drag
 * is classified by vertical position against libHeight, and all drag state is reset.
 */
package cn.galsalor.commonview.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.ScreenUtil;

public class LiveGestureController implements View.OnTouchListener {

    private static final String TAG = LiveGestureController.class.getSimpleName();

    /**
     * border rect 边界值
     */
    private static final int BORDER_THRESHOLD_VALUE = ScreenUtil.dip2Px(20);

    /**
     * 长按时间阈值 （毫秒）
     */
    private static final int LONG_TOUCH_OFFSET = 500;

    /**
     * 宿主 View 当前位置，拖拽时更新
     */
    private Rect hostRect = new Rect();

    /**
     * May stay null; every callback below is guarded, and the drag still works without it.
     */
    private ILiveGestureListener listener;

    private Rect anchorLoc;

    /**
     * 锚点，用于计算拖拽
     */
    private Point anchorPoint;

    /**
     * Set on each ACTION_DOWN from elapsedRealtime, so both the 500 ms long-press and the 250 ms
     * tap thresholds count from the finger landing.
     */
    private long downSnapshotTime;

    /**
     * 边界矩形
     * <p>
     * 父布局
     * ---------------
     * |             |
     * |             |
     * ---------------
     */
    private Rect borderRect;

    private BoundaryDetection borderCheckTools;

    /**
     * 标记移动
     */
    private boolean isMoving;

    /**
     * Set by init(); autoDragHandle splits the drop position at half of this and at this value.
     */
    private int libHeight;

    /**
     * 是否为长时间按压
     */
    private boolean isLongTouch;

    /**
     * 手势控制的View
     */
    private View gestureView;

    /**
     * 宿主View, 拖拽时移动的 view
     */
    private View hostView;

    /**
     * Private, so instances come only from newInstance.
     */
    private LiveGestureController() {
    }

    private void anchorTouch(View aView, MotionEvent event) {
        log("lib height: %d  left:%d top:%d right:%d bottom:%d   touch-> x:%f y:%f", libHeight, aView.getLeft(),
                aView.getTop(), aView.getRight(), aView.getBottom(), event.getRawX(), event.getRawY());

        // Raw screen coordinates are used so that the deltas in dragLive stay correct even if the
        // touched view moves with the host.
        anchorPoint = new Point((int) event.getRawX(), (int) event.getRawY());
    }

    private void autoDragHandle(View aView, MotionEvent event) {

        if (isMoving) {// 只有移动过才处理
            if (listener != null) {
                int viewTop = aView.getTop();
                // The top is that of the touched view in its parent. For example, with libHeight
                // 400 a top of 200 or less calls onBackHome, and 201 to 400 calls onDisplayStage
                // with an empty Rect. Above 400 no callback runs.
                if (viewTop <= libHeight / 2) {
                    listener.onBackHome();

                } else if (viewTop > libHeight / 2 && viewTop <= libHeight) {
                    listener.onDisplayStage(new Rect());
                }
            }
        }
    }

    /**
     * 检查是否在 view 上有长时间按压
     *
     * @param event 点击事件
     */
    private void checkLongTouch(View view, MotionEvent event) {
        // Runs only on ACTION_MOVE, so a long press is recognised at the first move event 500 ms
        // or more after the down, and only while the raw point lies over the view. Once the flag
        // is set, later moves skip the check, so the vibration fires once per gesture.
        if (!isLongTouch) {
            if (borderCheckTools.isHold(view, event)) {
                log("check long touch");
                if (SystemClock.elapsedRealtime() - downSnapshotTime >= LONG_TOUCH_OFFSET) {
                    isLongTouch = true;
                    vibrate();
                }
            }
        }
    }

    private void checkTapTouch() {
        // 如果在 250ms 之内抬起手指，视为点击
        if ((SystemClock.elapsedRealtime() - downSnapshotTime) < 250) {
            if (listener != null) {
                listener.onTapTouch();
            }
        }
    }

    private void dragLive(View view, MotionEvent event) {
        if (!isLongTouch) {
            return;
        }

        int movedX = (int) event.getRawX();
        int movedY = (int) event.getRawY();

        // borderRect stays null until the Runnable posted by init() has run, so moves before the
        // first layout are ignored.
        if (anchorPoint == null) {
            return;
        }

        if (hostView == null) {
            return;
        }

        if (borderRect == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hostView.getLayoutParams();

        // The new left is the current left plus the finger delta since the last event. For
        // example, a host at left 100 with the anchor at x 300 and the finger at 320 gives 120.
        int currentLeft = movedX - anchorPoint.x + hostView.getLeft();
        int currentTop = movedY - anchorPoint.y + hostView.getTop();


        // Clamp so the host stays inside the parent. With a parent 1080 wide and a host 200 wide,
        // left ends up between 0 and 880; the right clamp runs last, so it wins if the host is
        // wider than the parent.
        if (currentLeft <= borderRect.left) {
            currentLeft = borderRect.left;
        }

        if (currentLeft + hostView.getWidth() >= borderRect.right) {
            currentLeft = borderRect.right - hostView.getWidth();
        }

        if (currentTop <= borderRect.top) {
            currentTop = borderRect.top;
        }

        if (currentTop + hostView.getHeight() >= borderRect.bottom) {
            currentTop = borderRect.bottom - hostView.getHeight();
        }

        // The position is kept as margins, so the host's params must be FrameLayout.LayoutParams.
        layoutParams.leftMargin = currentLeft;
        layoutParams.topMargin = currentTop;
        hostView.setLayoutParams(layoutParams);

        // host view 发生变化
        onHostViewChanged();

        // Moving the anchor to the current point makes the next delta incremental rather than
        // relative to the first touch.
        anchorPoint.x = movedX;
        anchorPoint.y = movedY;
        isMoving = true;

    }


    private void log(String msg, Object... args) {
        EOLogger.i(TAG, msg, args);
    }

    /**
     * Either view may be null; init() then skips registering the listener or measuring the border.
     */
    public static LiveGestureController newInstance(View gestureView, View hostView) {
        LiveGestureController controller = new LiveGestureController();
        controller.gestureView = gestureView;
        controller.hostView = hostView;
        return controller;
    }

    /**
     * Edges are read from the host as last laid out; setLayoutParams only requests a new layout.
     * The same hostRect instance is passed on every call, so a listener that keeps it must copy
     * it.
     */
    private void onHostViewChanged() {
        if (listener != null) {
            hostRect.left = hostView.getLeft();
            hostRect.top = hostView.getTop();
            hostRect.right = hostView.getRight();
            hostRect.bottom = hostView.getBottom();
            listener.onLocationChanged(hostRect);
        }
    }

    private void releaseTouch(View view, MotionEvent event) {
        // Clears the drag state so the next gesture needs a new long press; downSnapshotTime is
        // replaced on the next ACTION_DOWN.
        isLongTouch = false;
        isMoving = false;
        anchorPoint = null;
    }

    /**
     * 手机振动
     */
    private void vibrate() {
        if (hostView != null) {
            // vibrate(long) needs the VIBRATE permission; the null check covers devices without
            // the service.
            Vibrator vibrator = (Vibrator) hostView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(50);
            }
        }
    }

    public void init(int libHeight) {
        this.libHeight = libHeight;
        // Creates the checker that checkLongTouch uses, so touches are only handled after this
        // runs, when the listener is registered.
        borderCheckTools = new BoundaryDetection(BORDER_THRESHOLD_VALUE);
        if (gestureView != null) {
            gestureView.setOnTouchListener(this);
        }
        if (hostView != null) {
            // Posting waits until the host is attached and laid out, so the parent has a real
            // size. The border uses the parent's own coordinates, which match the margins set in
            // dragLive, and is not updated if the parent resizes later.
            hostView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parentView = (ViewGroup) hostView.getParent();
                    int parentWidth = parentView.getWidth();
                    int parentHeight = parentView.getHeight();
                    borderRect = new Rect(0, 0, parentWidth, parentHeight);
                }
            });
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // getAction() is not masked, so pointer-down and pointer-up actions of extra fingers and
        // ACTION_CANCEL take the default branch and change nothing.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downSnapshotTime = SystemClock.elapsedRealtime();
                anchorTouch(view, motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                checkLongTouch(view, motionEvent);
                dragLive(view, motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                checkTapTouch();
                autoDragHandle(view, motionEvent);
                releaseTouch(view, motionEvent);
                break;
            default:

                break;
        }
        // Every event is consumed, so the gesture view's own click handling does not see these
        // touches.
        return true;
    }

    public void setLiveGestureListener(ILiveGestureListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for drop position (onBackHome, onDisplayStage), for each drag step, and for a
     * short tap.
     */
    public interface ILiveGestureListener {

        void onBackHome();

        void onDisplayStage(Rect anchorRect);

        void onLocationChanged(Rect currentRect);

        void onTapTouch();
    }

    /**
     * Bounds come from getLeft and the other edge getters, except in isHold, which uses the view's
     * location on screen, while touch points use raw screen coordinates. Of these checks, only
     * isHold is used by this class.
     */
    public class BoundaryDetection {

        /**
         * 一个基限值，单位 px
         */
        private int thresholdValue;

        public BoundaryDetection(int thresholdValue) {
            this.thresholdValue = thresholdValue;
            // A threshold of 0 is allowed and narrows the edge checks to the exact edge line. The
            // field is assigned before the check, but the exception stops construction.
            if (thresholdValue < 0) {
                throw new RuntimeException("thresholdValue 不能为负数");
            }
        }

        /**
         * 判断是否为底部边界
         */
        public boolean isBottom(View v, MotionEvent event) {
            int bottom = v.getBottom();

            int eventY = (int) event.getRawY();
            // The band is inclusive at both ends; with a threshold of 60 and a bottom of 500, y
            // from 440 to 500 matches.
            if (eventY >= (bottom - thresholdValue) && eventY <= bottom) {
                return true;
            }
            return false;
        }

        /**
         * 这里是针对View 的保持判断
         */
        public boolean isHold(View v, MotionEvent event) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int left = location[0];
            int right = left + v.getWidth();
            int top = location[1];
            int bottom = top + v.getHeight();
            int eventX = (int) event.getRawX();
            int eventY = (int) event.getRawY();
            // Edges are inclusive; a 100 by 50 view at screen (20, 40) holds points with x from 20
            // to 120 and y from 40 to 90.
            if ((eventX >= left && eventX <= right) && (eventY >= top && eventY <= bottom)) {
                return true;
            }
            return false;
        }

        /**
         * 判断点是否在 v 对象中左边界位置
         */
        public boolean isLeft(View v, MotionEvent event) {
            int left = v.getLeft();
            int eventX = (int) event.getRawX();
            // Matches the band from left to left plus the threshold, both ends included.
            if (eventX >= left && eventX <= (left + thresholdValue)) {
                return true;
            }
            return false;
        }

        /**
         * 判断是否为右边边界
         */
        public boolean isRight(View v, MotionEvent event) {
            int right = v.getRight();
            int eventX = (int) event.getRawX();
            // Matches the band from right minus the threshold to right, both ends included.
            if (eventX >= (right - thresholdValue) && eventX <= right) {
                return true;
            }
            return false;
        }

        /**
         * 判断是否为顶部边界
         */
        public boolean isTop(View v, MotionEvent event) {
            int top = v.getTop();
            int eventY = (int) event.getRawY();
            // Matches the band from top to top plus the threshold, both ends included.
            if (eventY >= top && eventY <= (top + thresholdValue)) {
                return true;
            }
            return false;
        }
    }
}
