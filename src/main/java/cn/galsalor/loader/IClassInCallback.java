/*
 * Asynchronous result pair: the loaded Drawable on success, or the Throwable that stopped the load
 * on failure.
 */
package cn.galsalor.loader;

import android.graphics.drawable.Drawable;

/**
 * Result of an image load through ClassInMedialLoader.
 */
public interface IClassInCallback {
    void onSuccess(Drawable drawable);

    void onFail(Throwable throwable);
}
