/*
 * Timer task that works out the time left until endTimeMs on each run and posts it as
 * minutes:seconds to the owner's prompt view.
 */
package app.classroom.video;

import java.util.Locale;
import java.util.TimerTask;

public class CountdownTask extends TimerTask {
    public final ExtendPromptView owner;

    public final long endTimeMs;

    public CountdownTask(ExtendPromptView owner, long endTimeMs) {
        this.owner = owner;
        this.endTimeMs = endTimeMs;
    }

    public void run() {
        // Integer division truncates: with 125,900 ms left this gives 125 s, shown as "02:05".
        // After the end time the values turn negative.
        long remainingSeconds = (this.endTimeMs - System.currentTimeMillis()) / (long)1000;
        Object[] args = new Object[]{remainingSeconds / (long)60, remainingSeconds % (long)60};
        // 格式化元素
        final String text = String.format(Locale.CHINA, "%02d:%02d", args);
        // 在用户界面更新显示
        owner.getPromptView().post(new ThinkingPromptUpdater(this, text));
    }
}
