/*
 * Stand-in for sdk3rd social (ezy.sdk3rd.social, WeChat/QQ/Weibo/SMS sharing; served by no registry
 * here, and WeChat's own SDK is not on the machine): only the members the classroom's share calls use.
 * "sms" opens the system SMS composer with the text; every other platform (e.g. "wxsession") reports
 * a failure, since its app SDK is absent.
 */
package ezy.sdk3rd.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import ezy.sdk3rd.social.sdk.OnCallback;
import ezy.sdk3rd.social.share.ShareData;
import ezy.sdk3rd.social.share.ShareWeb;

/** One share from an activity: a text and/or a web page, sent to a platform by share(). */
public class ShareSDK {
    public static final String PLATFORM_SMS = "sms";
    /** The platform's app (or its SDK) is not available. */
    public static final int ERROR_NOT_AVAILABLE = -2;

    private final Activity activity;
    public final ShareData data = new ShareData();

    public ShareSDK(Activity activity, String text, ShareWeb web) {
        this.activity = activity;
        data.text = text;
        data.web = web;
    }

    public void share(String platform, OnCallback<String> callback) {
        if (callback != null) callback.onStarted(activity);
        if (PLATFORM_SMS.equals(platform)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", body());
            try {
                activity.startActivity(intent);
                if (callback != null) callback.onSucceed(activity, platform);
            } catch (ActivityNotFoundException e) {
                if (callback != null) callback.onFailed(activity, ERROR_NOT_AVAILABLE, "no SMS app");
            }
        } else if (callback != null) {
            callback.onFailed(activity, ERROR_NOT_AVAILABLE, platform + " is not available");
        }
        if (callback != null) callback.onCompleted(activity);
    }

    /** The text, else the page's title and link. */
    private String body() {
        if (data.text != null) return data.text;
        if (data.web == null) return "";
        return data.title == null ? data.web.url : data.title + " " + data.web.url;
    }
}
