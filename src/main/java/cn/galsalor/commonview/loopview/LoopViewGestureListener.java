/*
 * Turns fling gestures into LoopView scrolling: each fling passes only its vertical velocity to
 * startSmoothScroll and returns true, so the fling counts as handled.
 */
package cn.galsalor.commonview.loopview;

import cn.galsalor.liveroom.widget.loopview.LoopView;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

  public final LoopView loopView;

  public LoopViewGestureListener(LoopView loopView) {
    this.loopView = loopView;
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
    loopView.startSmoothScroll(velocityY);
    return true;
  }
}
