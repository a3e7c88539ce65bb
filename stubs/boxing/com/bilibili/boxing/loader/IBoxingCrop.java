/*
 * Stand-in for bilibili Boxing (com.bilibili:boxing, the media picker library; not served by Maven
 * Central): only the members that the tree's callers use.
 */
package com.bilibili.boxing.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;

/** The cropper plug-in: starts a crop of a picked image and reads back the cropped image's Uri. */
public interface IBoxingCrop {
    void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropConfig, String path, int requestCode);

    Uri onCropFinish(int resultCode, Intent data);
}
