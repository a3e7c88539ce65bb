/*
 * Shows elapsed time from the ticks of an external ticker, caps the display at MAX_SECONDS and
 * stops that ticker once the cap is reached. The disposable field is the link between them: stop
 * disposes it, so a ticker must be stored there for onTick and stopAndReset to end it.
 */
package cn.galsalor.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.live.view.CountdownFormatter;
import io.reactivex.disposables.Disposable;

/**
 * The teaching timer's clock: shows the running lesson time as mm:ss. A ticker (see
 * app.live.view.CountdownSubscriber) feeds it whole seconds; once the two-digit display is full
 * (99:59) the ticker stops and the listener hears countdownFinished, ten seconds earlier
 * countdownAboutToFinish.
 */
public class CountDownClock extends AppCompatTextView {
    /** The last time mm:ss can show: 99:59. */
    public static final long MAX_SECONDS = 99 * 60 + 59;

    public interface CountdownCallBack {
        void countdownAboutToFinish();

        void countdownFinished();
    }

    /** The ticker driving the clock; whoever starts one stores it here so it can be stopped. */
    public Disposable disposable;

    private final CountdownFormatter formatter = new CountdownFormatter("mm:ss");
    private CountdownCallBack listener;
    private long timeMs;

    public CountDownClock(Context context) {
        this(context, null);
    }

    public CountDownClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The clock starts at zero, so a new clock shows the formatted zero time.
        setCountDownTime(0);
    }

    public void setCountdownListener(CountdownCallBack listener) {
        this.listener = listener;
    }

    /** Shows the given time, in milliseconds. */
    public void setCountDownTime(long timeMs) {
        this.timeMs = timeMs;
        setText(formatter.formatText(timeMs));
    }

    /** The shown time in whole seconds. */
    public long getCurrentTime() {
        // Returns whole seconds, truncated: 1999 ms gives 1.
        return timeMs / 1000;
    }

    /** One tick of the ticker: shows seconds and reports the approaching and reached end. */
    public void onTick(long seconds) {
        setCountDownTime(Math.min(seconds, MAX_SECONDS) * 1000);
        // Fires only on the tick equal to 5989 seconds, so a ticker that skips that value gives no
        // warning.
        if (seconds == MAX_SECONDS - 10 && listener != null) {
            listener.countdownAboutToFinish();
        }
        // A tick of 6005 shows 5999 s (99:59), disposes the ticker and reports finished; ticks
        // past the cap still display the cap.
        if (seconds >= MAX_SECONDS) {
            stop();
            if (listener != null) {
                listener.countdownFinished();
            }
        }
    }

    /** Stops the ticker and shows 00:00. */
    public void stopAndReset() {
        stop();
        setCountDownTime(0);
    }

    private void stop() {
        if (disposable != null) {
            disposable.dispose();
            // Cleared after dispose, so repeated stops do nothing.
            disposable = null;
        }
    }
}
