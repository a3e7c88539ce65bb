/*
 * Stand-in for the update-app library (com.vector.update_app: UpdateAppManager, HttpManager; not served
 * by Maven Central). This build's callers pass the update description itself (JSON) where the library
 * takes the update URL; the stand-in shows it in a dialog and downloads the package through the
 * HttpManager the app gives.
 */
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Shows an offered update (new_version, update_log; constraint = the dialog cannot be dismissed) and, when
 * accepted, downloads apk_file_url into the app's cache and opens the installer.
 */
public class UpdateAppManager {
    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateJson;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.mActivity;
        mHttpManager = builder.mHttpManager;
        mUpdateJson = builder.mUpdateUrl;
    }

    public static class Builder {
        private Activity mActivity;
        private HttpManager mHttpManager;
        private String mUpdateUrl;

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            mHttpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public UpdateAppManager build() {
            if (mActivity == null || mHttpManager == null || TextUtils.isEmpty(mUpdateUrl)) {
                throw new NullPointerException("activity, httpManager and update are required");
            }
            return new UpdateAppManager(this);
        }
    }

    /**
     * Shows the update dialog when the description offers an update ("update": "Yes").
     */
    public void update() {
        final JSONObject json;
        try {
            // Parses the held text as the update description itself, unlike the library, which
            // treats this value as a URL, fetches it through the HttpManager and then parses the
            // reply.
            json = new JSONObject(mUpdateJson);
        } catch (JSONException e) {
            return;
        }
        if (!"Yes".equals(json.optString("update")) || mActivity.isFinishing()) {
            return;
        }
        final boolean constraint = json.optBoolean("constraint", false);
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity)
                .setTitle("New version " + json.optString("new_version"))
                .setMessage(json.optString("update_log"))
                .setCancelable(!constraint)
                .setPositiveButton("Update now", (d, which) -> download(json.optString("apk_file_url")));
        if (!constraint) {
            dialog.setNegativeButton("Later", null);
        }
        dialog.show();
    }

    private void download(String apkFile) {
        File dir = new File(mActivity.getCacheDir(), "update");
        String fileName = apkFile.substring(apkFile.lastIndexOf('/') + 1);
        mHttpManager.download(apkFile, dir.getAbsolutePath(), fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                Toast.makeText(mActivity, "Downloading", Toast.LENGTH_SHORT).show();
            }

            // Progress is ignored here, unlike the library's update dialog, which shows it in a
            // progress bar.
            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void onError(String error) {
                Toast.makeText(mActivity, "Download failed: " + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File file) {
                install(file);
            }
        });
    }

    private void install(File apk) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileProvider", apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(intent);
    }
}
