package ui.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.galsalor.liveroom.utils.KeyboardStatusDetector;

/**
 * Tells the detector's listener only when visibility flips, not on every layout pass.
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardStatusDetector detector;
    public final View view;
    private int baseGap = Integer.MAX_VALUE;
    private int baseScreenHeight;

    public KeyboardLayoutListener(KeyboardStatusDetector detector, View view) {
        this.detector = detector;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int gap = screenHeight - (r.bottom - r.top);
        // The smallest gap seen for this root height is taken as the system bars alone.
        if (screenHeight != baseScreenHeight || gap < baseGap) {
            baseScreenHeight = screenHeight;
            baseGap = gap;
        }
        int keypadHeight = gap - baseGap;

        // A gap of more than 100 px beyond the system bars counts as an open keyboard, and
        // anything smaller counts as closed. Example: root height 2000, visible height 1200 and
        // bars of 150 give 650, so the keyboard is open.
        if (keypadHeight > 100) {
            // keyboard is opened
            if (!detector.keyboardVisible) {
                // The flag is set before the listener is called, so any layout pass the callback
                // causes sees the new state and does not report the change twice.
                detector.keyboardVisible = true;
                if (detector.visibilityListener != null) {
                    detector.visibilityListener.onVisibilityChanged(true);
                }
            }
        } else {
            // keyboard is closed
            if (detector.keyboardVisible) {
                detector.keyboardVisible = false;
                if (detector.visibilityListener != null) {
                    detector.visibilityListener.onVisibilityChanged(false);
                }
            }
        }
    }
}
