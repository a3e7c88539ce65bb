/*
 * Static native entry points that resolve only once nativeAudio-lib is loaded; calling them
 * earlier throws UnsatisfiedLinkError. No method takes an encoder handle, so every caller shares
 * whatever encoder init last set up.
 */
package com.galsalor.audiotoolkit;

/**
 * JNI wrapper of the LAME MP3 encoder that EeoAudioFileRecord writes voice messages with. The encoder is
 * native code of nativeAudio-lib, which EeoAudioManager loads.
 */
public class LameUtil {
    /**
     * Sets up the encoder: input sample rate and channel count, output sample rate, bit rate (kbit/s) and
     * quality (0 best .. 9 fastest).
     */
    public static native void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality);

    /**
     * Encodes {@code samples} samples per channel; returns the number of MP3 bytes put in mp3buf.
     */
    public static native int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf);

    /**
     * Writes the encoder's last frames to mp3buf; returns their length.
     */
    public static native int flush(byte[] mp3buf);

    public static native void close();
}
