// Stand-in for AndroidVideoCache's TotalSizeLruDiskUsage (com.danikula:videocache, not served by Maven
// Central): after a file is cached, the oldest files of the cache folder are deleted until the folder
// holds at most maxSize bytes.
package com.galsalor.video_cache.file;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class TotalSizeLruDiskUsage {
    private final long maxSize;

    public TotalSizeLruDiskUsage(long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Runs on the calling thread here; the library trims on a background worker.
     */
    public void touch(File file) {
        File dir = file.getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        file.setLastModified(System.currentTimeMillis());
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) total += f.length();
        for (File f : files) {
            if (total <= maxSize) break;
            if (f.equals(file)) continue;
            total -= f.length();
            f.delete();
        }
    }
}
