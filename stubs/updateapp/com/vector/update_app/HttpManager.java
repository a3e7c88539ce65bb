/*
 * Stand-in for the update-app library (com.vector.update_app: UpdateAppManager, HttpManager; not served
 * by Maven Central). This build's callers pass the update description itself (JSON) where the library
 * takes the update URL; the stand-in shows it in a dialog and downloads the package through the
 * HttpManager the app gives.
 */
package com.vector.update_app;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * The network side that the app supplies.
 */
public interface HttpManager extends Serializable {
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
