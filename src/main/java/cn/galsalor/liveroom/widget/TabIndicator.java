/*
 * Draws a filled bar along the bottom of the view, with its left edge at currentPosition.
 * updateIndicator stores the tab count and position, then jumps or animates currentPosition to
 * barLeft, which is derived from tabWidth and barWidth. onSizeChanged places the bar again once a
 * real width exists.
 */
package cn.galsalor.liveroom.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.live.view.IndicatorAnimatorListener;

/**
 * The bar under TabPager's checked title. It slides to the checked tab.
 */
public class TabIndicator extends View {
    /**
     * A value of 0 or less makes the bar span the whole tab.
     */
    public int indicatorWidth;
    public int indicatorHeight;
    public int tabCount;
    /** Index of the tab the bar is under. */
    public int position;
    /** Left edge of the bar, in px. */
    public float currentPosition = -1;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the running slide, so a new update can cancel it and onSizeChanged can tell whether
     * one is in progress.
     */
    public ValueAnimator animator;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffffffff);
    }

    public void setIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Width of one tab, with {@code tabCount} tabs sharing this view's width.
     */
    public float tabWidth() {
        return tabCount > 0 ? (float) getWidth() / tabCount : getWidth();
    }

    /**
     * Width of the bar: indicatorWidth, or the whole tab when that is 0.
     */
    public float barWidth() {
        // Capped at the tab width, so a wide bar never spills into the next tab.
        return indicatorWidth > 0 ? Math.min(indicatorWidth, tabWidth()) : tabWidth();
    }

    /**
     * Moves the bar under tab {@code position} of {@code count}; the first placement jumps, later
     * ones slide.
     */
    public static void updateIndicator(TabIndicator indicator, int count, int position) {
        // A count of zero or less, or a position out of range, is ignored and changes nothing.
        if (count <= 0 || position < 0 || position >= count) return;
        indicator.tabCount = count;
        indicator.position = position;
        float target = indicator.barLeft();
        if (indicator.animator != null) indicator.animator.cancel();
        // Before the first placement or before layout there is nothing to slide from, so the bar
        // jumps.
        if (indicator.currentPosition < 0 || indicator.getWidth() == 0) {
            indicator.currentPosition = target;
            indicator.invalidate();
            return;
        }
        // Slides from wherever the bar is now, so an update during a slide continues from the
        // point where the old one was cancelled.
        ValueAnimator animator = ValueAnimator.ofFloat(indicator.currentPosition, target).setDuration(200);
        animator.addUpdateListener(a -> {
            indicator.currentPosition = (float) a.getAnimatedValue();
            indicator.invalidate();
        });
        animator.addListener(new IndicatorAnimatorListener(indicator, target));
        indicator.animator = animator;
        animator.start();
    }

    /**
     * Left edge of the bar under tab {@code position}, centred in the tab.
     */
    public float barLeft() {
        float tabWidth = tabWidth();
        // Example: width 300 and 3 tabs give a tab width of 100; a bar 40 wide under tab 1 starts
        // at 100 + 30 = 130.
        return position * tabWidth + (tabWidth - barWidth()) / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the bar was placed before the width was known: put it under its tab again
        if (tabCount > 0 && (animator == null || !animator.isRunning())) {
            currentPosition = barLeft();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentPosition < 0) return;
        // The bar sits on the bottom edge; a height greater than the view's, or one of 0 or less,
        // becomes the view's height.
        float height = indicatorHeight > 0 ? Math.min(indicatorHeight, getHeight()) : getHeight();
        canvas.drawRect(currentPosition, getHeight() - height, currentPosition + barWidth(), getHeight(), paint);
    }
}
