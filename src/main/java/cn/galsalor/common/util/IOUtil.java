/*
 * Deletes file trees recursively and copies or drains streams through one 8 KB buffer. readBytes
 * builds on copy and closes its own input, while copy leaves both streams to the caller.
 */
package cn.galsalor.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream and file helpers.
 */
public final class IOUtil {
    private static final int BUFFER_SIZE = 8192;

    private IOUtil() {
    }

    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left at the path.
     */
    public static boolean deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Each child's result is ignored; a child that remains makes the directory's
                    // own delete below fail, so the whole call returns false.
                    deleteFileOrDir(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Copies everything from in to out and flushes out; neither stream is closed. Returns the byte count.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        // A long count, so streams past 2 GB still total correctly.
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        // Flushing makes the last buffered bytes reach out's target before the count is returned.
        out.flush();
        return total;
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            // Runs also when copy throws, so the input is closed on failure too; a failing close
            // is swallowed by closeQuietly.
            closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
