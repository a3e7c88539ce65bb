/*
 * Lets a child larger than the frame be dragged around in both axes. Measuring leaves the child
 * unbounded, the touch handlers turn finger movement into scrollBy, and scrollTo clamps the offset
 * to the child's size. All touch handling is off until setStartTouch(true).
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that scrolls its one child horizontally and vertically by dragging, while touch
 * scrolling is switched on with setStartTouch; the listener is told when a drag ends.
 */
public class HVScrollView extends FrameLayout {
    private boolean startTouch;
    private float lastX, lastY;
    private OnScrollCompleteListener onScrollCompleteListener;

    public HVScrollView(Context context) {
        this(context, null);
    }

    public HVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartTouch(boolean startTouch) {
        this.startTouch = startTouch;
    }

    public void setOnScrollCompleteListener(OnScrollCompleteListener listener) {
        this.onScrollCompleteListener = listener;
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // UNSPECIFIED in both directions lets the child take its full natural size instead of
        // being squeezed to the frame.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // FrameLayout measures through this method, so routing it here gives the same unbounded
        // size and ignores margins.
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!startTouch) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            // Records the start point so the move deltas are correct once the drag is taken over
            // from a child.
            lastY = ev.getY();
        }
        // Claims the gesture from children at the first move, so taps still reach them.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!startTouch) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger: moving left by 10 pixels scrolls by +10.
                scrollBy(Math.round(lastX - ev.getX()), Math.round(lastY - ev.getY()));
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Fires at the end of every drag, even one that did not move.
                if (onScrollCompleteListener != null) onScrollCompleteListener.onScrollComplete();
                return true;
            default:
                return true;
        }
    }

    /** Keeps the scroll inside the child. */
    @Override
    public void scrollTo(int x, int y) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        int maxX = child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
        int maxY = child == null ? 0 : Math.max(0, child.getHeight() - getHeight());
        // The offset is clamped to the range from 0 to the child's size minus the frame's size. A
        // 2000-wide child in a 1000-wide frame allows x up to 1000, and a child smaller than the
        // frame cannot scroll; scrollBy also ends up here.
        super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
    }

    public interface OnScrollCompleteListener {
        void onScrollComplete();
    }
}
