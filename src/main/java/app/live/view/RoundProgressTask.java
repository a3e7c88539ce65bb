/*
 * Timer-thread tick for a round progress bar that works directly on the bar's public fields. Each
 * tick advances the sweep angle and reports a jump roughly once per second of network time; past
 * 360 degrees it reports completion and cancels the timer.
 */
package app.live.view;

import cn.galsalor.common.util.NetworkTime;
import cn.galsalor.liveroom.widget.RoundProgressBar;

import java.util.TimerTask;

/**
 * 描述：圆形进度条任务
 *
 */
public class RoundProgressTask extends TimerTask {
    public final RoundProgressBar bar;

    public RoundProgressTask(RoundProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        long time = NetworkTime.getInstance().getCurrentNetworkTime();
        if (time - bar.startTime >= 999) {
            if (bar.roundClicker != null) {
                bar.roundClicker.onJump(NetworkTime.getInstance().getCurrentNetworkTime());
            }
            bar.startTime = time;
        }
        bar.sweepAngle = bar.sweepAngle + bar.angleStep;
        if (bar.sweepAngle > 360) {
            if (bar.roundClicker != null) {
                bar.roundClicker.onTouchView(true);
            }
            bar.cancelTimer();
        }
        // postInvalidate is used because a TimerTask runs on the timer's background thread, not
        // the UI thread.
        bar.postInvalidate();
    }
}
