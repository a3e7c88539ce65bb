/*
 * Reports the LoopView's currently selected item to its listener; LoopHandler posts it only when a
 * listener exists.
 */
package app.ui.overlay.loop;

import cn.galsalor.liveroom.widget.loopview.LoopView;

public final class LoopSelectTask implements Runnable {
    public final LoopView loopView;

    public LoopSelectTask(LoopView loopView) {
        super();
        this.loopView = loopView;
    }

    public final void run() {
        loopView.listener.onItemSelected(loopView.getSelectedItem());
    }
}
