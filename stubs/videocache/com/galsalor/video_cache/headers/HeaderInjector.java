// Stand-in for AndroidVideoCache's HeaderInjector (com.danikula:videocache, not served by Maven Central).
package com.galsalor.video_cache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
