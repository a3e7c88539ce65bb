/*
 * Converts a fling on a LoopView into a smooth scroll by passing only the vertical velocity to
 * startSmoothScroll. It returns true, so the fling counts as consumed.
 */
package app.ui.overlay.loop;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.galsalor.liveroom.widget.loopview.LoopView;

public final class LoopGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final LoopView loopView;

    public LoopGestureListener(LoopView loopView) {
        super();
        this.loopView = loopView;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        loopView.startSmoothScroll(velocityY);
        return true;
    }
}
