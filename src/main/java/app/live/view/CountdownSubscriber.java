/*
 * Adds each tick count to a start offset fixed at construction and hands the sum to the clock,
 * e.g. startSeconds 90 and tick 5 show 95, so one subscriber serves one run of the ticker.
 */
package app.live.view;

import cn.galsalor.liveroom.widget.CountDownClock;

import io.reactivex.functions.Consumer;

/**
 * Feeds an interval ticker into a CountDownClock: tick n (0, 1, 2 ... one a second) shows
 * startSeconds + n, so a paused timer continues from where it stopped.
 */
public class CountdownSubscriber implements Consumer<Long> {
    public final CountDownClock clock;
    public final long startSeconds;

    public CountdownSubscriber(CountDownClock clock, long startSeconds) {
        this.clock = clock;
        this.startSeconds = startSeconds;
    }

    @Override
    public void accept(Long tick) {
        clock.onTick(startSeconds + tick);
    }
}
