/*
 * Stand-in for sdk3rd social (ezy.sdk3rd.social): only the members the classroom's share calls use.
 */
package ezy.sdk3rd.social.sdk;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows the optional progress dialog while a share runs and hands every step on to the optional
 * callback; with both null it does nothing.
 */
public class DefaultCallback<T> implements OnCallback<T> {
    private final OnCallback<T> callback;
    private final Dialog progress;

    public DefaultCallback(OnCallback<T> callback, Dialog progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void onStarted(Activity activity) {
        if (progress != null) progress.show();
        if (callback != null) callback.onStarted(activity);
    }

    @Override
    public void onSucceed(Activity activity, T result) {
        if (callback != null) callback.onSucceed(activity, result);
    }

    @Override
    public void onFailed(Activity activity, int code, String message) {
        if (callback != null) callback.onFailed(activity, code, message);
    }

    @Override
    public void onCompleted(Activity activity) {
        if (progress != null) progress.dismiss();
        if (callback != null) callback.onCompleted(activity);
    }
}
