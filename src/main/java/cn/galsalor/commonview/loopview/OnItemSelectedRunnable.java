package cn.galsalor.commonview.loopview;

import cn.galsalor.liveroom.widget.loopview.LoopView;

public final class OnItemSelectedRunnable implements Runnable {

  public final LoopView loopView;

  public OnItemSelectedRunnable(LoopView loopView) {
    this.loopView = loopView;
  }

  /**
   * Reads the selection when run; listener must already be set.
   */
  @Override
  public final void run() {
    loopView.listener.onItemSelected(loopView.getSelectedItem());
  }
}
