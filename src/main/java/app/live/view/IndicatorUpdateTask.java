/*
 * Holds a start and a width fixed at construction, and calls TabIndicator.updateIndicator with
 * them only when this Runnable is run.
 */
package app.live.view;

import cn.galsalor.liveroom.widget.TabIndicator;

public class IndicatorUpdateTask implements Runnable {
    public final TabIndicator indicator;
    public final int start;
    public final int width;

    public IndicatorUpdateTask(TabIndicator indicator, int start, int width) {
        this.indicator = indicator;
        this.start = start;
        this.width = width;
    }

    @Override
    public void run() {
        TabIndicator.updateIndicator(indicator, start, width);
    }
}
