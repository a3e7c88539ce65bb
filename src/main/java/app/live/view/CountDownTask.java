/*
 * A Timer tick that sends message 1 to the button's tickHandler, handing each tick from the timer
 * thread to that handler's thread.
 */
package app.live.view;

import cn.galsalor.liveroom.widget.CountDownButton;

import java.util.TimerTask;

public class CountDownTask extends TimerTask {
    public final CountDownButton button;

    public CountDownTask(CountDownButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        this.button.tickHandler.sendEmptyMessage(1);
    }
}
