/*
 * Static helpers for the audio engine: a process-wide default sample rate that callers may
 * replace, SDK-level and emulator checks, and log text describing the current thread and device.
 * The rate's getter and setter are synchronized on the class, so a value set on one thread is seen
 * by the others.
 */
package com.galsalor.audiotoolkit;

import android.os.Build;

import cn.galsalor.classin.logger.EOLogger;

/**
 * Platform checks and the default sample rate of the audio engine.
 */
public final class EeoAudioUtils {
    private static final int DEFAULT_SAMPLE_RATE_HZ = 16000;
    /**
     * Stays 16000 until setDefaultSampleRateHz is called; any int is stored as given.
     */
    private static int defaultSampleRateHz = DEFAULT_SAMPLE_RATE_HZ;
    /**
     * Becomes true at the first set and stays true, even if 16000 is set again.
     */
    private static boolean isDefaultSampleRateOverridden = false;

    private EeoAudioUtils() {
    }

    public static synchronized void setDefaultSampleRateHz(int sampleRateHz) {
        isDefaultSampleRateOverridden = true;
        defaultSampleRateHz = sampleRateHz;
    }

    public static synchronized boolean isDefaultSampleRateOverridden() {
        return isDefaultSampleRateOverridden;
    }

    public static synchronized int getDefaultSampleRateHz() {
        return defaultSampleRateHz;
    }

    public static boolean runningOnGingerBreadOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean runningOnJellyBeanMR1OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean runningOnMarshmallowOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean runningOnEmulator() {
        // Both conditions must hold: HARDWARE exactly "goldfish" and a non-null BRAND starting
        // with "generic_".
        return "goldfish".equals(Build.HARDWARE) && Build.BRAND != null && Build.BRAND.startsWith("generic_");
    }

    public static String getThreadInfo() {
        // Produces text shaped like @[name=EeoAudioTrackThread, id=...] for tagging log lines with
        // the calling thread.
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    public static void logDeviceInfo(String tag) {
        EOLogger.i(tag, "Android SDK: " + Build.VERSION.SDK_INT + ", Release: " + Build.VERSION.RELEASE
                + ", Brand: " + Build.BRAND + ", Device: " + Build.DEVICE + ", Hardware: " + Build.HARDWARE
                + ", Manufacturer: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT);
    }
}
