/*
 * When the animation ends, stores the position given at construction as the indicator's
 * currentPosition. It then asks for a redraw with postInvalidate, which may be called from any
 * thread.
 */
package app.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import cn.galsalor.liveroom.widget.TabIndicator;

public class IndicatorAnimatorListener extends AnimatorListenerAdapter {
    public final TabIndicator indicator;
    public final float targetPosition;

    public IndicatorAnimatorListener(TabIndicator indicator, float targetPosition) {
        this.indicator = indicator;
        this.targetPosition = targetPosition;
    }

    @Override
    public void onAnimationEnd(Animator meAnimator) {
        super.onAnimationEnd(meAnimator);
        indicator.currentPosition = this.targetPosition;
        indicator.postInvalidate();
    }
}
