/*
 * Routes static log calls to LoggerFactory loggers named by tag, with a default tag for null. Each
 * message is formatted here before the logger receives it, so formatting runs whatever level the
 * logger has enabled.
 */
package cn.galsalor.classin.logger;

import java.util.IllegalFormatException;

import cn.galsalor.logger.LoggerFactory;

/**
 * Static log calls of the app, written through cn.galsalor.logger (so LoggerFactory's switches and
 * injected delegate apply). A message with arguments is a String.format pattern.
 */
public final class EOLogger {
    private static final String DEFAULT_TAG = "EOLogger";

    private EOLogger() {
    }

    /**
     * A null message becomes the text null, and no arguments skips formatting, so a message such
     * as "100%" with no args is logged unchanged.
     */
    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            // A pattern that does not fit its arguments is logged as written.
            return msg;
        }
    }

    private static String tag(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    /**
     * The one-argument forms pass no arguments, so their message is never treated as a pattern.
     */
    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg, Object... args) {
        LoggerFactory.INSTANCE.getLogger(tag(tag)).debug(format(msg, args));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg, Object... args) {
        LoggerFactory.INSTANCE.getLogger(tag(tag)).info(format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        LoggerFactory.INSTANCE.getLogger(tag(tag)).warn(format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        LoggerFactory.INSTANCE.getLogger(tag(tag)).error(format(msg, args));
    }

    public static void e(Throwable throwable) {
        // Logs the full stack trace as one error message under the default tag.
        LoggerFactory.INSTANCE.getLogger(DEFAULT_TAG).error(android.util.Log.getStackTraceString(throwable));
    }
}
