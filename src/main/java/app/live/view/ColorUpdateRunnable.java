/*
 * Sets soundMarkView's color from the view's state: grey when the microphone is off, red when it
 * is on and muted, and green otherwise.
 */
package app.live.view;

import android.graphics.Color;

public class ColorUpdateRunnable implements Runnable {

    public final LiveVideoView view;

    public ColorUpdateRunnable(LiveVideoView v) {
        view = v;
    }

    @Override
    public void run() {
        view.soundMarkView.setBackgroundColor(Color.parseColor(view.mMicrophoneEnabled ? (view.mute ? "#CD1817" : "#27F291") : "#A0A2AA"));
    }
}
