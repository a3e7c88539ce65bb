/*
 * Stand-in for bilibili Boxing (com.bilibili:boxing, the media picker library; not served by Maven
 * Central): only the members that the tree's callers use.
 */
package com.bilibili.boxing;

import android.content.Intent;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

/**
 * The picker's result: the picked media travel in the result Intent under EXTRA_RESULT.
 */
public class Boxing {
    public static final String EXTRA_RESULT = "com.bilibili.boxing.Boxing.result";

    /** The picked media of a picker result, or null when the Intent holds none. */
    public static ArrayList<BaseMedia> getResult(Intent data) {
        if (data == null) return null;
        return data.getParcelableArrayListExtra(EXTRA_RESULT);
    }
}
