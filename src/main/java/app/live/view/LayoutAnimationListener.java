/*
 * Brackets the animated move started by LiveVideoView.animateLayout. On start it records the
 * target rectangle in animRect, which animateLayout checks so it can skip a repeat request. For
 * remote tiles it also covers the video with a bitmap of the player's current frame. On end it
 * clears animRect and hides that snapshot 500 ms later.
 */
package app.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.View;

import cn.galsalor.classin.logger.EOLogger;

public class LayoutAnimationListener extends AnimatorListenerAdapter {

    public final LiveVideoView view;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public LayoutAnimationListener(LiveVideoView v, int left, int top, int right, int bottom) {
        view = v;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        EOLogger.d(view.TAG, "start anim layout");
        view.animRect = new Rect(left, top, right, bottom);
        if (null != view.player) {
            view.snapshotView.setImageBitmap(view.player.getBitmap());
            view.snapshotView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        EOLogger.d(view.TAG, "end anim layout {left:%d,top:%d,right:%d,bottom:%d}",
                view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.animRect = null;
        if (null != view.player) {
            // The delay keeps the frozen frame visible for half a second after the view reaches
            // its final bounds.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.snapshotView.setVisibility(View.GONE);
                }
            }, 500);
        }
    }
}
