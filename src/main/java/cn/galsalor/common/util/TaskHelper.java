/*
 * Drives a periodic callback on the main looper through one self-reposting Runnable per instance.
 * The running flag and removal from the shared handler keep at most one chain of ticks alive.
 */
package cn.galsalor.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A repeating task on the main thread: after start(), onTick() runs every period milliseconds
 * (the first time one period after start) until cancel().
 */
public abstract class TaskHelper {
    /**
     * All instances share one main-thread handler; removeCallbacks(tick) removes only this
     * instance's runnable.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final long period;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Scheduled before onTick, so a cancel() inside onTick stops the next one.
            MAIN.postDelayed(this, period);
            onTick();
        }
    };

    public TaskHelper(long period) {
        this.period = period;
    }

    public abstract void onTick();

    /** Starts ticking; a running task is restarted from now. */
    public void start() {
        // Removing the pending tick first keeps a restart from running two chains. Example: with
        // period 1000 started at t, ticks come at t+1000, t+2000 and so on.
        MAIN.removeCallbacks(tick);
        running = true;
        MAIN.postDelayed(tick, period);
    }

    public void cancel() {
        running = false;
        MAIN.removeCallbacks(tick);
    }
}
