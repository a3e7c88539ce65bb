/*
 * Gives, for every url, one User-Agent header read from LiveRoomConfig on each call. The url
 * argument itself is not used.
 */
package video.headers;

import cn.galsalor.liveroom.LiveRoomConfig;

import com.galsalor.video_cache.headers.HeaderInjector;

import java.util.HashMap;
import java.util.Map;

public final class UserAgentHeaderInjector implements HeaderInjector {
    @Override
    public Map<String, String> addHeaders(String url) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", LiveRoomConfig.INSTANCE.getUserAgent());
        return headers;
    }
}
