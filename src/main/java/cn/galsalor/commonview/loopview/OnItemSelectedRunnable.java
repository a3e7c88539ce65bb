package cn.galsalor.commonview.loopview;

public final class OnItemSelectedRunnable implements Runnable {

  public final LoopView loopView;

  public OnItemSelectedRunnable(LoopView loopView) {
    this.loopView = loopView;
  }

  /**
   * Reads the selection when run; onItemSelectedListener must already be set.
   */
  @Override
  public final void run() {
    loopView.onItemSelectedListener.onItemSelected(loopView.getSelectedItem());
  }
}
