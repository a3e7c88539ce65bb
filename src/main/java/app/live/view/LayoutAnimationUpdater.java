/*
 * Applies each Rect produced by the animator in LiveVideoView.animateLayout to the view's layout
 * params, so the view moves and resizes on every animation frame.
 */
package app.live.view;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.widget.FrameLayout;

import cn.galsalor.classin.logger.EOLogger;

public class LayoutAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final LiveVideoView view;

    public LayoutAnimationUpdater(LiveVideoView v) {
        view = v;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Rect rect = (Rect) animation.getAnimatedValue();
        EOLogger.d(view.TAG, "anim value {left:%d,top:%d,right:%d,bottom:%d}", rect.left, rect.top, rect.right, rect.bottom);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.width = rect.right - rect.left;
        lp.height = rect.bottom - rect.top;
        // Only the left and top margins carry the position. The cast assumes the parent supplies
        // FrameLayout params.
        lp.setMargins(rect.left, rect.top, 0, 0);
        view.setLayoutParams(lp);
    }
}
