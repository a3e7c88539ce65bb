/*
 * Stand-in for sdk3rd social (ezy.sdk3rd.social): only the members the classroom's share calls use.
 */
package ezy.sdk3rd.social.sdk;

import android.app.Activity;

/** A share callback that only hears of success; the other steps are ignored. */
public interface OnSucceed<T> extends OnCallback<T> {
    void onSucceed(T result);

    @Override
    default void onStarted(Activity activity) {
    }

    @Override
    default void onSucceed(Activity activity, T result) {
        onSucceed(result);
    }

    @Override
    default void onFailed(Activity activity, int code, String message) {
    }

    @Override
    default void onCompleted(Activity activity) {
    }
}
