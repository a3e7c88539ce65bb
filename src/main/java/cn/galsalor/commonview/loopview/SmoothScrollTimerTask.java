/*
 * Moves a LoopView by a set offset over repeated runs. Each run adds a tenth of the distance still
 * to go to totalScrollY and posts handler message 1000. Once nothing is left, it cancels the
 * scheduled task and posts 3000 instead.
 */
package cn.galsalor.commonview.loopview;

import cn.galsalor.liveroom.widget.loopview.LoopView;

public final class SmoothScrollTimerTask implements Runnable {

  public final LoopView loopView;

  public int realTotalOffset, realOffset;

  public SmoothScrollTimerTask(LoopView loopView, int offset) {
    this.loopView = loopView;
    this.realTotalOffset = Integer.MAX_VALUE;
    this.realOffset = 0;
    this.offset = offset;
  }

  public int offset;

  @Override
  public final void run() {
    // Integer.MAX_VALUE marks the first run, which loads the requested offset. Example: offset 25
    // moves 2 per run through 23, 21 and 19, then 1 per run until it reaches 0.
    if (realTotalOffset == Integer.MAX_VALUE) {
      realTotalOffset = offset;
    }
    // 每次滚动剩余距离的十分之一，至少滚动1
    realOffset = (int) ((float) realTotalOffset * 0.1F);
    if (realOffset == 0) {
      if (realTotalOffset < 0) {
        realOffset = -1;
      } else {
        realOffset = 1;
      }
    }

    // This check runs after realOffset is computed, so the last run only stops and leaves
    // totalScrollY alone.
    if (Math.abs(realTotalOffset) <= 0) {
      loopView.cancelScheduledTask();
      loopView.handler.sendEmptyMessage(3000);
    } else {
      loopView.totalScrollY = loopView.totalScrollY + realOffset;
      loopView.handler.sendEmptyMessage(1000);
      realTotalOffset = realTotalOffset - realOffset;
    }
  }
}
