/*
 * Stand-in for sdk3rd social (ezy.sdk3rd.social, WeChat/QQ/Weibo/SMS sharing; served by no registry
 * here, and WeChat's own SDK is not on the machine): only the members the classroom's share calls use.
 */
package ezy.sdk3rd.social.sdk;

import android.app.Activity;

/** Reports one share: started, then succeeded or failed, then completed. */
public interface OnCallback<T> {
    void onStarted(Activity activity);

    void onSucceed(Activity activity, T result);

    void onFailed(Activity activity, int code, String message);

    void onCompleted(Activity activity);
}
