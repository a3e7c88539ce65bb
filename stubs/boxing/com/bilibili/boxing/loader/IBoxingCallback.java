/*
 * Stand-in for bilibili Boxing (com.bilibili:boxing, the media picker library; not served by Maven
 * Central): only the members that the tree's Boxing files (com/bilibili) call.
 */
package com.bilibili.boxing.loader;

public interface IBoxingCallback {
    void onSuccess();

    void onFail(Throwable t);
}
