/*
 * Captures 16-bit PCM from the microphone and hands each 10 ms block to native code. initRecording
 * sizes a direct buffer for one block, creates the native record process, gives it the buffer's
 * address, and then builds the AudioRecord. startRecording attaches the effects and starts a
 * thread that fills the buffer and signals native code after each full read. The call order is
 * init, start, stop. stopRecording waits up to two seconds for the thread before freeing the
 * recorder and the native process.
 */
package com.galsalor.audiotoolkit;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.galsalor.classin.logger.EOLogger;

import java.nio.ByteBuffer;

/**
 * Microphone capture through AudioRecord for EeoAudioManager: a thread reads 10 ms blocks into a direct
 * buffer shared with the native record process (APM, encoding, voice-message and live-audio taps of
 * nativeAudio-lib), which hands the packets to EeoAudioManager.sendAudioData.
 */
public class EeoAudioRecord {
    private static final String TAG = "EeoAudioRecord";
    /**
     * 100 blocks per second makes each block 10 ms long.
     */
    private static final int BUFFERS_PER_SECOND = 100;

    private final Context context;
    private AudioRecord audioRecord;
    private ByteBuffer byteBuffer;
    private long nativeRecordProcess = 0;
    private final EeoAudioEffects effects = new EeoAudioEffects();
    private boolean aec;
    private boolean ns;
    private boolean agcSupported;
    private boolean agc;
    private volatile boolean keepAlive;
    private Thread recordThread;

    public EeoAudioRecord(Context context) {
        this.context = context;
    }

    private native long nativeInitRecordProcess(int sampleRate, int channels, boolean nsSupported, boolean agcSupported, long apmHandle, long callbackHandle);

    private native void nativeCacheDirectBufferAddress(ByteBuffer byteBuffer, long recordProcess);

    private native void nativeDataIsRecorded(int bytes, long recordProcess);

    private native void nativeReleaseRecordProcess(long recordProcess);

    public boolean initRecording(int sampleRate, int channels, boolean aecSupported, boolean nsSupported,
                                 boolean agcSupported, long apmHandle, long callbackHandle) {
        int framesPerBuffer = sampleRate / BUFFERS_PER_SECOND;
        // Two bytes per 16-bit sample. For example, 16000 Hz stereo gives 160 frames and a 2*2*160
        // = 640 byte buffer; mono gives 320 bytes.
        byteBuffer = ByteBuffer.allocateDirect(channels * 2 * framesPerBuffer);
        // This is created before the AudioRecord checks below, so it exists even when
        // initRecording returns false. stopRecording is where it is freed.
        nativeRecordProcess = nativeInitRecordProcess(sampleRate, channels, nsSupported, agcSupported, apmHandle, callbackHandle);
        nativeCacheDirectBufferAddress(byteBuffer, nativeRecordProcess);
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize <= 0) {
            EOLogger.e(TAG, "AudioRecord.getMinBufferSize failed: " + minBufferSize);
            return false;
        }
        try {
            // The recorder buffer is the larger of twice the platform minimum and one block.
            // VOICE_COMMUNICATION selects the platform's voice-call input path.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(2 * minBufferSize, byteBuffer.capacity()));
        } catch (IllegalArgumentException | SecurityException e) {
            EOLogger.e(TAG, "new AudioRecord failed: " + e.getMessage());
            return false;
        }
        // The constructor can return without throwing yet leave the recorder unusable. It is then
        // released and nulled, so startRecording returns false.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            EOLogger.e(TAG, "AudioRecord is not initialized");
            audioRecord.release();
            audioRecord = null;
            return false;
        }
        // The effect choices are kept only once a usable recorder exists; startRecording reads
        // them.
        this.aec = aecSupported;
        this.ns = nsSupported;
        this.agcSupported = agcSupported;
        return true;
    }

    public void setAgc(boolean enable) {
        // Takes effect at the next startRecording, and only if initRecording reported AGC support.
        agc = enable;
    }

    public boolean startRecording() {
        if (audioRecord == null) {
            return false;
        }
        // Frees the effects from any earlier start before binding new ones to this session.
        effects.release();
        // AGC needs both reported support and setAgc(true); AEC and NS follow the init flags
        // alone.
        effects.enable(audioRecord.getAudioSessionId(), aec, ns, agcSupported && agc);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            EOLogger.e(TAG, "startRecording failed: " + e.getMessage());
            return false;
        }
        // startRecording may return without throwing and still not be recording; that case is
        // checked here.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            EOLogger.e(TAG, "AudioRecord did not start recording");
            return false;
        }
        // keepAlive is set before the thread starts, so the loop's first check sees true.
        keepAlive = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int bytes = byteBuffer.capacity();
                while (keepAlive) {
                    int read = audioRecord.read(byteBuffer, bytes);
                    // Only a read that fills the whole block is passed on. A short positive read
                    // or 0 is dropped and the loop reads again.
                    if (read == bytes) {
                        nativeDataIsRecorded(read, nativeRecordProcess);
                    } else if (read < 0) {
                        EOLogger.e(TAG, "AudioRecord.read failed: " + read);
                        keepAlive = false;
                    }
                }
            }
        }, "EeoAudioRecordThread");
        recordThread.start();
        return true;
    }

    public boolean isRecording() {
        // Returns false after stopRecording or after a read error, even if the AudioRecord itself
        // still reports recording.
        return keepAlive && audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    public long getRecordProcess() {
        // This is 0 before initRecording and after stopRecording; native code can use it only in
        // between.
        return nativeRecordProcess;
    }

    public boolean stopRecording() {
        // Cleared first, so the thread's loop exits after its current read.
        keepAlive = false;
        if (recordThread != null) {
            try {
                // Waits at most two seconds, then frees everything below even if the thread has
                // not ended. An interrupt is ignored the same way.
                recordThread.join(2000);
            } catch (InterruptedException ignored) {
            }
            recordThread = null;
        }
        effects.release();
        if (audioRecord != null) {
            try {
                // stop throws IllegalStateException on a recorder that never started; release
                // still runs after the catch.
                audioRecord.stop();
            } catch (IllegalStateException e) {
                EOLogger.e(TAG, "stop failed: " + e.getMessage());
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (nativeRecordProcess != 0) {
            nativeReleaseRecordProcess(nativeRecordProcess);
            // Zeroed after release, so a second stopRecording does not free it again.
            nativeRecordProcess = 0;
        }
        return true;
    }
}
