/*
 * Animator update listener that copies each animated Rect into a ScreenSharePlayerView's
 * FrameLayout params. Size comes from the rect's width and height and position from the left and
 * top margins; the params are then reapplied so the view lays out again.
 */
package app.live.view;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.widget.FrameLayout;

public class PlayerLayoutUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final ScreenSharePlayerView view;

    public PlayerLayoutUpdater(ScreenSharePlayerView v) {
        view = v;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Rect rect = (Rect) animation.getAnimatedValue();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.width = rect.right - rect.left;
        lp.height = rect.bottom - rect.top;
        lp.setMargins(rect.left, rect.top, 0, 0);
        view.setLayoutParams(lp);
    }
}
