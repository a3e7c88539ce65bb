/*
 * Plain holder with public fields: the layout listener writes keyboardVisible and calls
 * visibilityListener, which stays null until someone assigns it.
 */
package cn.galsalor.liveroom.utils;

/**
 * Soft keyboard state of one window, kept up to date by ui.util.KeyboardLayoutListener, which
 * tells the listener each time the keyboard opens or closes.
 */
public class KeyboardStatusDetector {
    public boolean keyboardVisible = false;
    public KeyboardVisibilityListener visibilityListener;

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }
}
