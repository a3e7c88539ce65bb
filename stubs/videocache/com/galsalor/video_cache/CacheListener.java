// Stand-in for AndroidVideoCache (com.danikula:videocache, relocated here as com.galsalor.video_cache;
// not served by Maven Central): the listener the document views register for cache progress.
package com.galsalor.video_cache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
