/*
 * Eases a LoopView scroll over a fixed distance. Each run moves 10% of the remaining distance, and
 * at least one pixel in its direction. When nothing remains, it cancels the scheduled task and
 * sends 3000 to trigger selection.
 */
package app.ui.overlay.loop;

import cn.galsalor.liveroom.widget.loopview.LoopView;

public final class LoopScrollTask implements Runnable {
    public final LoopView loopView;
    public int realTotalOffset;
    public int realOffset;
    public int totalDistance;

    public LoopScrollTask(LoopView loopView, int totalDistance) {
        super();
        this.loopView = loopView;
        this.totalDistance = totalDistance;
        this.realTotalOffset = Integer.MAX_VALUE;
        this.realOffset = 0;
    }

    public final void run() {
        // Integer.MAX_VALUE marks the first run, when the full distance is loaded.
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = totalDistance;
        }
        // Example: a remaining distance of 25 moves 2 and leaves 23; once fewer than 10 remain,
        // steps are 1 pixel.
        this.realOffset = (int) ((float) this.realTotalOffset * 0.1F);
        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }
        if (Math.abs(realTotalOffset) <= 0) {
            loopView.cancelScheduledTask();
            loopView.handler.sendEmptyMessage(3000);
        } else {
            loopView.totalScrollY += realOffset;
            loopView.handler.sendEmptyMessage(1000);
            realTotalOffset -= realOffset;
        }
    }
}
