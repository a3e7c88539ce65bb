/*
 * Plays 16-bit PCM that native code produces. initPlayout sizes a direct buffer for one 10 ms
 * block, creates the native play process with the buffer's address, and builds a streaming
 * AudioTrack. startPlayout runs a thread that has native code fill the buffer and then writes it
 * to the track, blocking until the track takes it, so playback speed sets how often native code is
 * asked for data. The call order is init, start, stop; stopPlayout ends the loop, waits up to two
 * seconds for the thread, then frees the track and the native process.
 */
package com.galsalor.audiotoolkit;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import cn.galsalor.classin.logger.EOLogger;

import java.nio.ByteBuffer;

/**
 * Speaker output through AudioTrack for EeoAudioManager: a thread asks the native play process
 * (nativeAudio-lib: jitter buffers of the members' live and shared audio, mixing, the APM's far end) for
 * each 10 ms block in a shared direct buffer and writes it to the track.
 */
public class EeoAudioTrack {
    private static final String TAG = "EeoAudioTrack";
    /**
     * Each block is 1/100 s. For example, 48000 Hz mono gives 480 frames, which is 960 bytes.
     */
    private static final int BUFFERS_PER_SECOND = 100;

    private final Context context;
    private AudioTrack audioTrack;
    private ByteBuffer byteBuffer;
    private long nativePlayProcess = 0;
    private volatile boolean keepAlive;
    private Thread playThread;

    public EeoAudioTrack(Context context) {
        this.context = context;
    }

    private native long nativeInitPlayProcess(int sampleRate, int channels, long apmHandle);

    private native void nativeCacheDirectBufferAddress(ByteBuffer byteBuffer, long playProcess);

    private native void nativeGetPlayoutData(int bytes, long playProcess);

    private native void nativeReleasePlayProcess(long playProcess);

    public boolean initPlayout(int sampleRate, int channels, long apmHandle) {
        int framesPerBuffer = sampleRate / BUFFERS_PER_SECOND;
        byteBuffer = ByteBuffer.allocateDirect(channels * 2 * framesPerBuffer);
        // This exists even when a later check makes initPlayout return false. Only stopPlayout
        // frees it.
        nativePlayProcess = nativeInitPlayProcess(sampleRate, channels, apmHandle);
        nativeCacheDirectBufferAddress(byteBuffer, nativePlayProcess);
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize <= 0) {
            EOLogger.e(TAG, "AudioTrack.getMinBufferSize failed: " + minBufferSize);
            return false;
        }
        try {
            audioTrack = new AudioTrack(
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build(),
                    new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(sampleRate)
                            .setChannelMask(channelConfig).build(),
                    Math.max(minBufferSize, byteBuffer.capacity()), AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
        } catch (IllegalArgumentException e) {
            EOLogger.e(TAG, "new AudioTrack failed: " + e.getMessage());
            return false;
        }
        // A track that was built but left uninitialized is released and nulled, so startPlayout
        // returns false.
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            EOLogger.e(TAG, "AudioTrack is not initialized");
            audioTrack.release();
            audioTrack = null;
            return false;
        }
        return true;
    }

    public boolean startPlayout() {
        if (audioTrack == null) {
            return false;
        }
        try {
            audioTrack.play();
        } catch (IllegalStateException e) {
            EOLogger.e(TAG, "play failed: " + e.getMessage());
            return false;
        }
        keepAlive = true;
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One block per pass. The native call fills the whole buffer through its cached
                // start address before each write.
                int bytes = byteBuffer.capacity();
                while (keepAlive) {
                    nativeGetPlayoutData(bytes, nativePlayProcess);
                    // write advances the buffer's position by what it consumed, so the position is
                    // reset to 0 before the write and again after it for the next pass.
                    byteBuffer.rewind();
                    // WRITE_BLOCKING returns only once all bytes are queued, which paces this
                    // loop. A negative result is an error code and ends the thread.
                    int written = audioTrack.write(byteBuffer, bytes, AudioTrack.WRITE_BLOCKING);
                    if (written < 0) {
                        EOLogger.e(TAG, "AudioTrack.write failed: " + written);
                        keepAlive = false;
                    }
                    byteBuffer.rewind();
                }
            }
        }, "EeoAudioTrackThread");
        playThread.start();
        return true;
    }

    public boolean stopPlayout() {
        // Cleared first, so the loop stops after its current blocking write.
        keepAlive = false;
        if (playThread != null) {
            try {
                // Waits at most two seconds; the track and native process are freed even if the
                // thread is still running.
                playThread.join(2000);
            } catch (InterruptedException ignored) {
            }
            playThread = null;
        }
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (IllegalStateException e) {
                EOLogger.e(TAG, "stop failed: " + e.getMessage());
            }
            audioTrack.release();
            audioTrack = null;
        }
        if (nativePlayProcess != 0) {
            nativeReleasePlayProcess(nativePlayProcess);
            // Zeroed after release, so a repeated stopPlayout does not free it twice.
            nativePlayProcess = 0;
        }
        return true;
    }
}
