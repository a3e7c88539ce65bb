// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served by Maven
// Central). Instead of a local HTTP proxy it caches each URL to a file of the cache folder in a
// background thread (with the injected headers), reports the progress to the registered listeners, and
// hands out the cached file's URI once the file is complete (the URL itself until then).
package com.galsalor.video_cache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.galsalor.video_cache.file.TotalSizeLruDiskUsage;
import com.galsalor.video_cache.headers.HeaderInjector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final HeaderInjector headerInjector;
    private final TotalSizeLruDiskUsage diskUsage;
    private final Map<String, CopyOnWriteArrayList<CacheListener>> listeners = new HashMap<>();
    private final Set<String> loading = new HashSet<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    private HttpProxyCacheServer(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.headerInjector = builder.headerInjector;
        this.diskUsage = builder.diskUsage;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /**
     * Unlike the library, which hands back a local proxy URL that the player streams through while
     * it caches, this stub returns the original URL until the file is complete and downloads it in
     * a background thread, so the player reads from the network meanwhile.
     */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            if (diskUsage != null) diskUsage.touch(file);
            return Uri.fromFile(file).toString();
        }
        startCaching(url);
        return url;
    }

    public synchronized void registerCacheListener(CacheListener listener, String url) {
        CopyOnWriteArrayList<CacheListener> list = listeners.get(url);
        if (list == null) listeners.put(url, list = new CopyOnWriteArrayList<>());
        list.add(listener);
        File file = cacheFile(url);
        // The library does not call a listener when it is registered; here a URL that is already
        // cached gets a 100 percent callback at once.
        if (file.exists()) notifyListeners(file, url, 100);
    }

    public synchronized void unregisterCacheListener(CacheListener listener, String url) {
        CopyOnWriteArrayList<CacheListener> list = listeners.get(url);
        if (list != null) list.remove(listener);
    }

    private synchronized void startCaching(final String url) {
        if (!url.startsWith("http") || !loading.add(url)) return;
        executor.execute(() -> {
            File file = cacheFile(url);
            File part = new File(file.getPath() + ".download");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (headerInjector != null) {
                    for (Map.Entry<String, String> header : headerInjector.addHeaders(url).entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                long length = connection.getContentLengthLong();
                cacheDir.mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = length > 0 ? (int) (done * 100 / length) : 0;
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            notifyListeners(part, url, percent);
                        }
                    }
                }
                if (part.renameTo(file)) {
                    if (diskUsage != null) diskUsage.touch(file);
                    notifyListeners(file, url, 100);
                }
            } catch (Exception e) {
                part.delete();
            } finally {
                synchronized (HttpProxyCacheServer.this) {
                    loading.remove(url);
                }
            }
        });
    }

    private void notifyListeners(final File file, final String url, final int percents) {
        final CopyOnWriteArrayList<CacheListener> list;
        synchronized (this) {
            list = listeners.get(url);
        }
        if (list == null) return;
        main.post(() -> {
            for (CacheListener listener : list) listener.onCacheAvailable(file, url, percents);
        });
    }

    private File cacheFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = String.valueOf(url.hashCode());
        }
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0 && path.length() - dot <= 6) name += path.substring(dot);
        return new File(cacheDir, name);
    }

    public static final class Builder {
        private File cacheDir;
        private HeaderInjector headerInjector;
        private TotalSizeLruDiskUsage diskUsage;

        /**
         * Without maxCacheSize or diskUsage this stub sets no size limit, whereas the library's
         * builder defaults to a 512 MB LRU limit.
         */
        public Builder(Context context) {
            this.cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheDir = file;
            return this;
        }

        public Builder headerInjector(HeaderInjector injector) {
            this.headerInjector = injector;
            return this;
        }

        public Builder diskUsage(TotalSizeLruDiskUsage diskUsage) {
            this.diskUsage = diskUsage;
            return this;
        }

        public Builder maxCacheSize(long size) {
            this.diskUsage = new TotalSizeLruDiskUsage(size);
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
