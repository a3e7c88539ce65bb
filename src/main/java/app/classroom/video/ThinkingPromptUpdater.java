/*
 * Updates the prompt's thinking text from the formatted string resource with the given text; it
 * touches a TextView, so it must run on the main thread.
 */
package app.classroom.video;

import cn.galsalor.liveroom.R;

public final class ThinkingPromptUpdater implements Runnable {
    public final CountdownTask countdown;
    public final String text;

    public ThinkingPromptUpdater(CountdownTask countdown, String text) {
        this.countdown = countdown;
        this.text = text;
    }

    @Override
    public final void run() {
        countdown.owner.thinkingText.setText(countdown.owner.context.getString(R.string.cm_extend_prompt_thinking, text));
    }
}
