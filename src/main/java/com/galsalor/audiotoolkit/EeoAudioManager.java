/*
 * Holds one process-wide object that opens Android audio playback and capture and connects them to
 * a native audio library. The constructor reads device parameters, then creates the native
 * processing and callback handles that every player and recorder receives. Playback and capture
 * each run on one of two paths, a native handle or a Java wrapper, chosen by the low-latency flags
 * fixed in configureAudioParams. Voice play, voice record, voice-message recording and file
 * playback first open the device, then install a delegate under that role's lock. Native-side
 * entry points such as sendAudioData and the retrans methods forward to those delegates under the
 * same locks.
 */
package com.galsalor.audiotoolkit;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.galsalor.classin.logger.EOLogger;


import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Only getInstance creates objects, so each process has at most one instance and all device and
 * handle state below lives in it.
 */
public class EeoAudioManager {
    static {
        // Runs when the class loads, so every native method is bound before the constructor's
        // first native call.
        System.loadLibrary("nativeAudio-lib");
    }

    private final Context context;
    private final AudioManager audioManager;
    private final VolumeLogger volumeLogger;
    /**
     * Non-null while a voice-message recording is active. startVoiceMessage refuses to begin
     * another until stopVoiceMessage clears it.
     */
    private EeoAudioFileRecord voiceMessageRecord = null;
    /**
     * Non-null while file playback is active. It is read and written only while holding
     * filePlayerLock.
     */
    private EeoAudioFilePlayer filePlayer = null;

    /**
     * volatile is required by the double-checked locking in getInstance, so that a thread skipping
     * the synchronized block never sees a partly constructed object.
     */
    private static volatile EeoAudioManager instance = null;

    /**
     * Playback uses either audioTrack or nativePlayerHandle, depending on lowLatencyOutput. A
     * handle of 0 means no native player exists, and startPlayDevice treats either field being set
     * as "already playing".
     */
    private EeoAudioTrack audioTrack = null;
    private long nativePlayerHandle = 0;
    private long nativeRecorderHandle = 0;

    /**
     * Java capture object, used only when lowLatencyInput is false. It is created lazily and
     * reused by startRecordDevice.
     */
    private EeoAudioRecord audioRecord = null;

    /**
     * Created once in the constructor and passed to every player and recorder, so playback and
     * capture share one processing instance.
     */
    private long nativeApmHandle = 0;
    /**
     * When 0, the delegate-forwarding methods (sendAudioData, retrans*, setMicphoneVolume,
     * setRemoteAudioVol) do nothing.
     */
    private long nativeCallbackHandle = 0;

    public IAudioRecordDelegate recordDelegate = null;
    public IAudioPlayerDelegate playerDelegate = null;
    public IAudioFilePlayerDelegate filePlayerDelegate = null;

    /**
     * Each lock guards one delegate: recordLock for recordDelegate, playerLock for playerDelegate
     * and filePlayerLock for the file player and its delegate. The forwarding methods check for
     * null without the lock first, then check again after locking.
     */
    private final ReentrantLock recordLock = new ReentrantLock();
    private final ReentrantLock playerLock = new ReentrantLock();
    private final ReentrantLock filePlayerLock = new ReentrantLock();

    private int sampleRate;
    private boolean noiseSuppressorSupported;
    private boolean aecSupported;

    private boolean agcSupported;

    /**
     * Applied only when a Java recorder is newly created in startRecordDevice. Changing it later
     * does not affect a recorder that already exists.
     */
    private boolean agcEnabled = false;

    /**
     * Both buffer sizes are in frames, not bytes. With one channel at 16 bits, one frame is 2
     * bytes.
     */
    private int recordBufferSize;
    private int playoutBufferSize;
    private int channelCount;
    private boolean proAudio;
    private boolean lowLatencyInput;
    private boolean lowLatencyOutput;
    private boolean audioInitialized = false;

    /**
     * Runs once, from getInstance. Its steps are ordered: device parameters first, then the native
     * handles.
     */
    private EeoAudioManager(Context ctx) {
        EOLogger.e("EeoAudioManager", new StringBuilder("ctor").append(EeoAudioUtils.getThreadInfo()).toString());
        context = ctx;
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        EeoAudioUtils.logDeviceInfo("EeoAudioManager");
        // Only creates the logger. Nothing is scheduled until VolumeLogger.start is called.
        volumeLogger = new VolumeLogger(audioManager);
        // Created here so that startPlayDevice and stopPlayDevice can register and unregister the
        // same receiver object.
        devicePlugReceiver = new AudioDevicePlugReceiver();

        // Must run before any device is opened, because startPlayDevice and startRecordDevice read
        // the sample rate, channel count, buffer sizes and effect flags it sets.
        configureAudioParams();

        nativeApmHandle = nativeInitApm();
        nativeCallbackHandle = nativeInitCallBackJava();
        // The callback handle is handed to the native side only when one was created. Otherwise it
        // stays 0 and forwarding is disabled.
        if (0 != nativeCallbackHandle) {
            nativeSetCallBackJava(nativeCallbackHandle);
        }
    }

    /**
     * Idempotent: if either playback path is already open it returns 0 without touching anything.
     * Otherwise it registers the plug receiver and opens the path chosen by lowLatencyOutput. It
     * returns 0 on success and -1 on failure.
     */
    private int startPlayDevice() {
        EOLogger.i("EeoAudioManager", "begin to startPlayDevice");
        if (null != audioTrack || 0 != nativePlayerHandle) {
            EOLogger.i("EeoAudioManager", "startPlayDevice:playing");
            return 0;
        }

        devicePlugReceiver.SwitchDevice(this.context);
        registerPlugReceiver();
        boolean ret;
        if (lowLatencyOutput) {
            // 16 bits per sample; playoutBufferSize comes from getOutputFramesPerBuffer on this
            // path.
            nativePlayerHandle = nativeInitPlayer(sampleRate, channelCount, 16 /* mBitsPerSample */, playoutBufferSize, nativeApmHandle);
            ret = nativeStartPlayer(nativePlayerHandle);
        } else {
            audioTrack = new EeoAudioTrack(context);
            // startPlayout is attempted only when initPlayout succeeded, so a failed init yields
            // -1 without starting anything.
            ret = audioTrack.initPlayout(sampleRate, channelCount, nativeApmHandle);
            if (ret) {
                ret = audioTrack.startPlayout();
            }
        }
        return ret ? 0 : -1;
    }

    /**
     * Does nothing and returns 0 when no playback path is open. Otherwise it unregisters the plug
     * receiver first, then tears down the path selected by lowLatencyOutput. That flag never
     * changes after construction, so this is the same path startPlayDevice opened.
     */
    private int stopPlayDevice()
    {
        EOLogger.i("EeoAudioManager", "begin to stopPlayDev");
        if (null == audioTrack && 0 == nativePlayerHandle) {
            EOLogger.i("EeoAudioManager", "stopPlayDev:!playing");
            return 0;
        }

        boolean ret;
        if (isReceiverRegistered) {
            try {
                // Android throws IllegalArgumentException when the receiver is not registered. It
                // is swallowed so teardown continues and the flag is still reset.
                this.context.unregisterReceiver(this.devicePlugReceiver);
            } catch (IllegalArgumentException e) {
            }
            isReceiverRegistered = false;
        }
        if (lowLatencyOutput) {
            nativeStopPlayer(nativePlayerHandle);
            nativeReleasePlayer(nativePlayerHandle);
            nativePlayerHandle = 0;
            ret = false;
        } else {
            ret = audioTrack.stopPlayout();
            audioTrack = null;
        }
        return ret ? 0 : -1;
    }


    /**
     * Opens capture on the path chosen by lowLatencyInput and returns 0 on success or -1 on
     * failure. The native recorder is created at most once until stopRecordDevice releases it. An
     * existing Java recorder is reused, and one that is still recording counts as success.
     */
    private int startRecordDevice() {
        boolean ret;
        if (lowLatencyInput) {
            if (0 == nativeRecorderHandle) {
                // needRotate is false. The effect-support flags and both native handles are passed
                // so captured audio reaches the shared processing and the Java callback.
                nativeRecorderHandle = nativeInitRecorder(sampleRate, channelCount, 16 /* mBitsPerSample */, recordBufferSize,
                        false, noiseSuppressorSupported, agcSupported,
                        nativeApmHandle, nativeCallbackHandle);
                ret = nativeStartRecorder(nativeRecorderHandle);
            } else {
                ret = true;
            }
        } else {
            if (null != audioRecord) {
                ret = audioRecord.isRecording();
                if (!ret) {
                    audioRecord.startRecording();
                }
            } else {
                audioRecord = new EeoAudioRecord(context);
                // The Java path also receives aecSupported, which the native path does not take.
                ret = audioRecord.initRecording(sampleRate, channelCount, aecSupported, noiseSuppressorSupported, agcSupported, nativeApmHandle, nativeCallbackHandle);
                if (ret) {
                    audioRecord.setAgc(agcEnabled);
                    ret = audioRecord.startRecording();
                }
            }
        }
        return ret ? 0 : -1;
    }

    /**
     * Releases whichever capture paths exist and always returns 0. When nothing is open it only
     * logs, and both release branches are skipped.
     */
    private int stopRecordDevice() {
        if (null == audioRecord && 0 == nativeRecorderHandle) {
            EOLogger.e("EeoAudioManager", "startRecord:!recording");
        }

        if (0 != nativeRecorderHandle) {
            nativeStopRecorder(nativeRecorderHandle);
            nativeReleaseRecorder(nativeRecorderHandle);
            nativeRecorderHandle = 0;
        }

        if (null != audioRecord) {
            audioRecord.stopRecording();
            audioRecord = null;
        }

        return 0;
    }

    /**
     * Returns the native processing handle of the open capture path, which the record-flag and
     * volume-multiplier natives need. It returns 0 when no capture is open, so callers must open
     * the microphone first. If both paths exist, the Java recorder's handle wins.
     */
    private long getRecordProcessHandle() {
        if (null == audioRecord && 0 == nativeRecorderHandle) {
            EOLogger.e("EeoAudioManager", "start recorder firstly");
            return 0;
        }

        if (null != audioRecord) {
            return audioRecord.getRecordProcess();
        }

        if (0 != nativeRecorderHandle) {
            return nativeGetRecorderProcess(nativeRecorderHandle);
        }

        return 0;
    }

    /**
     * Channel count is fixed at 1 and both low-latency flags are forced false. As a result, buffer
     * sizes come from the AudioRecord/AudioTrack minimums and the asserting low-latency getters
     * are never reached.
     */
    private void configureAudioParams() {
        channelCount = 1;

        sampleRate = getSampleRate();

        noiseSuppressorSupported = queryNsSupport();
        aecSupported = queryAecSupport();
        agcSupported = queryAgcSupport();

        EOLogger.i(new StringBuilder("build model is ").append(Build.MODEL).append(", build brand is ").append(Build.BRAND).toString());
        lowLatencyOutput=false;
        EOLogger.i("new jkl force the lowLatencyOutput is false");

        lowLatencyInput = false;

        EOLogger.i(new StringBuilder("lowLatencyOutput:").append(lowLatencyOutput).append("lowLatencyInput:").append(lowLatencyInput).toString());

        // Non-low-latency example: if AudioTrack reports a 3840-byte minimum for mono, 3840 / 2
        // bytes per frame gives 1920 frames.
        playoutBufferSize = lowLatencyOutput ? getOutputFramesPerBuffer() : getPlayoutBufferFrames(sampleRate, channelCount);
        recordBufferSize = lowLatencyInput ? getLowLatencyInputFrames() : getRecordBufferFrames(sampleRate, channelCount);

        // Recorded for information only. Nothing shown here reads proAudio.
        proAudio = hasProFeature();
    }

    private boolean hasLowLatencyFeature() {
        return isGingerbreadOrHigher() && this.context.getPackageManager().hasSystemFeature("android.hardware.audio.low_latency");
    }

    /**
     * Double-checked locking: ctx is used only by the first successful call, and later calls
     * return the existing instance and ignore their argument.
     */
    public static EeoAudioManager getInstance(Context ctx) {
        if (null == instance) {
            synchronized (EeoAudioManager.class) {
                if (null == instance) {
                    instance = new EeoAudioManager(ctx);
                }
            }
        }
        return instance;
    }

    private static final String[] modeNames = new String[]{"MODE_NORMAL", "MODE_RINGTONE", "MODE_IN_CALL", "MODE_IN_COMMUNICATION"};
    /**
     * These static flags are written and read only through synchronized static methods, so they
     * are shared by all threads.
     */
    private static boolean stereoInput = false;
    private static boolean stereoOutput = false;
    /**
     * Set to true by the first call to setBlacklistDeviceForOpenSLESUsage and never reset.
     */
    private static boolean blacklistDeviceSet = false;
    private static boolean blacklistDevice = false;
    /**
     * Tracks whether the plug receiver was registered, so that stopPlayDevice unregisters it only
     * after registerPlugReceiver has run.
     */
    private boolean isReceiverRegistered;
    public AudioDevicePlugReceiver devicePlugReceiver;

    /**
     * Logs stream volume every 30 seconds on its own Timer thread. It logs only while the audio
     * mode is ringtone or in-communication.
     */
    public static class VolumeLogger {
        private final AudioManager audioManager;
        private Timer timer;

        public  VolumeLogger(AudioManager audioManager) {
            this.audioManager = audioManager;
        }

        public void start() {
            // Each call creates a new Timer. The maximum volumes are read once here and captured
            // in the task, and the task then runs immediately and every 30000 ms after that.
            this.timer = new Timer("WebRtcVolumeLevelLoggerThread");
            this.timer.schedule(new LogVolumeTask(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), this.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)), 0L, 30000L);
        }

        public class LogVolumeTask extends TimerTask {
            private final int ringMaxVolume;
            private final int voiceCallMaxVolume;

            public LogVolumeTask(int ringVolume, int voiceCallVolume) {
                this.ringMaxVolume = ringVolume;
                this.voiceCallMaxVolume = voiceCallVolume;
            }

            @Override
            public void run() {
                // The mode is read on every tick, so switching modes changes which stream is
                // logged. Other modes log nothing.
                int mode = VolumeLogger.this.audioManager.getMode();
                if (mode == AudioManager.MODE_RINGTONE) {
                    StringBuilder builder = (new StringBuilder()).append("STREAM_RING stream volume: ").append(VolumeLogger.this.audioManager.getStreamVolume(AudioManager.STREAM_RING)).append(" (max=").append(this.ringMaxVolume).append(")");
                    Log.d("EeoAudioManager", builder.toString());
                } else if (mode == AudioManager.MODE_IN_COMMUNICATION) {
                    StringBuilder builder = (new StringBuilder()).append("VOICE_CALL stream volume: ").append(VolumeLogger.this.audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)).append(" (max=").append(this.voiceCallMaxVolume).append(")");
                    Log.d("EeoAudioManager", builder.toString());
                }
            }
        }
    }

    public static synchronized boolean getStereoInput() {
        return stereoInput;
    }

    public static synchronized boolean getStereoOutput() {
        return stereoOutput;
    }

    @TargetApi(23)
    private boolean hasProFeature() {
        return EeoAudioUtils.runningOnMarshmallowOrHigher() && this.context.getPackageManager().hasSystemFeature("android.hardware.audio.pro");
    }

    /**
     * Priority order: the emulator is forced to 8000 Hz, then an explicit override applies, then
     * the device output property on Jelly Bean MR1 or later, and otherwise the default rate.
     */
    private int getSampleRate() {
        if (EeoAudioUtils.runningOnEmulator()) {
            EOLogger.e("EeoAudioManager", "Running emulator, overriding sample rate to 8 kHz.");
            return 8000;
        } else if (EeoAudioUtils.isDefaultSampleRateOverridden()) {
            EOLogger.e("EeoAudioManager", new StringBuilder("Default sample rate is overriden to ").append(EeoAudioUtils.getDefaultSampleRateHz()).append(" Hz").toString());
            return EeoAudioUtils.getDefaultSampleRateHz();
        } else {
            int sampleRateHz = EeoAudioUtils.runningOnJellyBeanMR1OrHigher() ? getOutputSampleRateProperty() : EeoAudioUtils.getDefaultSampleRateHz();
            EOLogger.e("EeoAudioManager", "Sample rate is set to " + sampleRateHz + " Hz");
            return sampleRateHz;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getOutputSampleRateProperty() {
        String sampleRateString = audioManager.getProperty("android.media.property.OUTPUT_SAMPLE_RATE");
        // The property is a string and is null when the device does not report it, in which case
        // the default rate is used. A non-numeric value makes parseInt throw
        // NumberFormatException.
        return sampleRateString == null ? EeoAudioUtils.getDefaultSampleRateHz() : Integer.parseInt(sampleRateString);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getOutputFramesPerBuffer() {
        checkCondition(hasLowLatencyFeature());
        if (!EeoAudioUtils.runningOnJellyBeanMR1OrHigher()) {
            return 256;
        } else {
            String framesPerBuffer = audioManager.getProperty("android.media.property.OUTPUT_FRAMES_PER_BUFFER");
            return framesPerBuffer == null ? 256 : Integer.parseInt(framesPerBuffer);
        }
    }

    /**
     * Accepts only mono (checked) and passes CHANNEL_IN_MONO and 16-bit PCM. Example: a 3840-byte
     * minimum buffer gives 3840 / 2 = 1920 frames.
     */
    private static int getRecordBufferFrames(int sampleRate, int channels) {
        int bytesPerFrame = channels * 2;
        checkCondition(channels == 1);
        return android.media.AudioRecord.getMinBufferSize(sampleRate, 16 /* CHANNEL_IN_MONO */, 2 /* ENCODING_PCM_16BIT */) / bytesPerFrame;
    }

    /**
     * Maps 1 channel to CHANNEL_OUT_MONO (4) and 2 to CHANNEL_OUT_STEREO (12). Any other count
     * returns -1 without querying AudioTrack. For stereo a frame is 4 bytes, so a 7680-byte
     * minimum gives 1920 frames.
     */
    private static int getPlayoutBufferFrames(int sampleRate, int channels) {
        int bytesPerFrame = channels * 2;
        int channelConfig;
        if (channels == 1) {
            channelConfig = 4;
        } else {
            if (channels != 2) {
                return -1;
            }

            channelConfig = 12;
        }

        return AudioTrack.getMinBufferSize(sampleRate, channelConfig, 2 /* ENCODING_PCM_16BIT */) / bytesPerFrame;
    }

    private static boolean queryAecSupport() {
        return EeoAudioEffects.canUseAcousticEchoCanceler();
    }

    private static boolean queryAgcSupport() {
        return EeoAudioEffects.canUseAutomaticGainControl();
    }

    private static boolean queryNsSupport() {
        return EeoAudioEffects.canUseNoiseSuppressor();
    }

    /**
     * Throws AssertionError explicitly, so the check runs even when JVM assertions are disabled.
     */
    private static void checkCondition(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * Low-latency input reuses the output frames-per-buffer value. Both checks throw
     * AssertionError without the low-latency feature.
     */
    private int getLowLatencyInputFrames() {
        checkCondition(isLowLatencyInputSupported());
        return getOutputFramesPerBuffer();
    }

    private static boolean isGingerbreadOrHigher() {
        return EeoAudioUtils.runningOnGingerBreadOrHigher();
    }

    /**
     * Listens for headset plug, Bluetooth adapter connection-state and adapter-state broadcasts.
     * The flag is set before the attempt, so a second call does not register again.
     */
    private  void registerPlugReceiver() {
        if (isReceiverRegistered == false) {
            isReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HEADSET_PLUG");
            filter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            try {
                this.context.registerReceiver(this.devicePlugReceiver, filter);
            } catch (IllegalArgumentException e) {

            }
        }
    }

    /**
     * Only records the choice and that the method was called.
     */
    public static synchronized void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
        blacklistDeviceSet = true;
        blacklistDevice = enable;
    }

    public static synchronized void setStereoInput(boolean enable) {
        EOLogger.w("EeoAudioManager", "Overriding default input behavior: setStereoInput(" + enable + ")");
        stereoInput = enable;
    }

    public static synchronized void setStereoOutput(boolean enable) {
        EOLogger.w("EeoAudioManager", "Overriding default output behavior: setStereoOutput(" + enable + ")");
        stereoOutput = enable;
    }

    /**
     * Forwards straight to the native library without checking whether any device is open. The
     * other live and share calls below do the same.
     */
    public boolean shareAudioStart(long userId) {
        return nativeShareAudioStart(userId);
    }

    public boolean liveAudioStart(long userId, long channelId) {
        EOLogger.i("EeoAudioManager", "liveAudioStart , uid %d, channel %d", userId, channelId);
        return nativeLiveAudioStart(userId, channelId);
    }

    public boolean exitShareAudio(long userId) {
        return nativeExitShareAudio(userId);
    }

    public boolean exitLiveAudio(long userId, long channelId) {
        EOLogger.i("EeoAudioManager", "exitLiveAudio , uid %d, channel %d", userId, channelId);
        return nativeExitLiveAudio(userId, channelId);
    }

    public void mute() {
        EOLogger.i("EeoAudioManager", "mute speaker: ");
        nativeMute();
    }

    public void unMute() {
        EOLogger.i("EeoAudioManager", "cancel mute speaker: ");
        nativeUnmute();
    }

    /**
     * With both low-latency flags false, as configureAudioParams sets them, this always gives 150
     * ms. Low-latency output alone would give 50, and low-latency input gives 0.
     */
    public int getRecordDelayMs() {
        return lowLatencyInput ? 0 : (lowLatencyOutput ? 50 : 150);
    }


    /**
     * These four public methods open or close the devices directly and return the device method's
     * 0 on success or -1 on failure.
     */
    public int initMicphoneHardware() {
        return startRecordDevice();
    }

    public int initSpeakerHardware() {
        return startPlayDevice();
    }

    public int releaseMicphoneHardware() {
        return stopRecordDevice();
    }

    public int releaseSpeakerHardware() {
        return stopPlayDevice();
    }


    /**
     * Opens the speaker (a no-op if already open), then installs the delegate that receives
     * retransmission and remote-volume callbacks. On failure the previous delegate is left
     * unchanged.
     */
    public boolean startVoicePlay(IAudioPlayerDelegate playerDelegate) {

        EOLogger.i("EeoAudioManager", "begin to startVoicePlay");

        if (0 != startPlayDevice()) {
            EOLogger.i("EeoAudioManager", "fail to startVoicePlay, check if speaker is occupied");
            return false;
        }

        playerLock.lock();
        try {
            this.playerDelegate = playerDelegate;
        } finally {
            playerLock.unlock();
        }

        return true;
    }

    /**
     * Only stops delegate callbacks. The speaker stays open until releaseSpeakerHardware closes
     * it.
     */
    public boolean stopVoicePlay() {
        EOLogger.e("EeoAudioManager", "begin to stopVoicePlay");

        playerLock.lock();
        try {
            playerDelegate = null;
        } finally {
            playerLock.unlock();
        }

        return true;
    }

    /**
     * Because the delegate is notified before filePlayer is cleared, a startPlayVM call made from
     * inside that callback still sees the old player and returns false.
     */
    public void  notfiyFilePlayerFinished() {
        EOLogger.e("EeoAudioManager", "file is finished");
        filePlayerLock.lock();
        try {
            // The player is cleared whenever one exists. The finished callback is delivered only
            // when a delegate also exists.
            if (filePlayer != null) {
                if (filePlayerDelegate != null) {
                    filePlayerDelegate.notifyAudioFilePlayerFinished();
                }
                filePlayer = null;
            }
        } finally {
            filePlayerLock.unlock();
        }
        EOLogger.e("EeoAudioManager", "file is finished ended");

    }

    /**
     * Allows one file playback at a time and returns false while one is active. The speaker is
     * opened and the delegate stored before playback starts. A failed start is stopped and
     * cleared, so a retry is possible.
     */
    public boolean startPlayVM(String fileName, IAudioFilePlayerDelegate filePlayerDelegate) {

        EOLogger.e("EeoAudioManager", "begin to startPlayVM");
        boolean ret = false;
        filePlayerLock.lock();
        try {
            if (filePlayer == null) {
                if (0 != startPlayDevice()) {
                    EOLogger.i("EeoAudioManager", "fail to startPlayVM, check if speaker is occupied");
                    ret = false;
                } else {
                    this.filePlayerDelegate = filePlayerDelegate;
                    filePlayer = new EeoAudioFilePlayer();
                    ret = filePlayer.startPlay(fileName);
                    if (!ret) {
                        filePlayer.stopPlay();
                        filePlayer = null;
                    }
                }
            } else {
                EOLogger.e("EeoAudioManager", "VOICE Message player has been started");
            }
        } finally {
            filePlayerLock.unlock();
        }

        EOLogger.e("EeoAudioManager", "end to startPlayVM");
        return ret;
    }

    /**
     * Returns false when no player exists. Otherwise it returns the player's stopPlay result.
     */
    public boolean stopPlayVM() {
        EOLogger.e("EeoAudioManager", "begin to stopPlayVM");

        boolean ret = false;
        filePlayerLock.lock();
        try {
            if (filePlayer != null) {
                // filePlayer is not cleared here. It is cleared only by notfiyFilePlayerFinished
                // or after a failed start, and startPlayVM refuses to
                // start while it is non-null.
                ret = filePlayer.stopPlay();
            }
        } finally {
            filePlayerLock.unlock();
        }
        EOLogger.e("EeoAudioManager", "end stopPlayVM");

        return ret;
    }

    /**
     * Returns 0.0 when no file is playing.
     */
    public double getVMPlayerPos() {
        double currentPos = 0.0;

        filePlayerLock.lock();
        try {
            if (filePlayer != null) {
                currentPos = filePlayer.getCurrentPos();
            }
        } finally {
            filePlayerLock.unlock();
        }

        return currentPos;
    }

    /**
     * Returns true whenever the microphone opened. If no processing handle is available, neither
     * the delegate nor the native voice-record flag is set.
     */
    public boolean startVoiceRecord(IAudioRecordDelegate recordDelegate) {

        int ret = startRecordDevice();
        if (0 != ret) {
            EOLogger.i("EeoAudioManager", "fail to startVoiceRecord, check if micphone is occupied");
            return false;
        }

        long recordHandle = getRecordProcessHandle();
        if (0 != recordHandle) {
            recordLock.lock();
            try {
                this.recordDelegate = recordDelegate;
            } finally {
                recordLock.unlock();
            }

            nativeSetVoiceRecordFlag(recordHandle, true);
        }
        return true;
    }

    /**
     * The delegate is cleared first so forwarding stops before the native flag is lowered. The
     * microphone stays open. Because recordDelegate is shared, this also stops delegate delivery
     * for a running voice message.
     */
    public boolean stopVoiceRecord() {

        recordLock.lock();
        try {
            recordDelegate = null;
        } finally {
            recordLock.unlock();
        }

        long recordHandle = getRecordProcessHandle();
        if (0 != recordHandle) {
            nativeSetVoiceRecordFlag(recordHandle, false);
        }

        return true;
    }

    /**
     * Uses the same recordDelegate as startVoiceRecord, so starting one replaces the delegate
     * installed by the other.
     */
    public boolean startVoiceMessage(String fileName, IAudioRecordDelegate recordDelegate) {

        if (null != voiceMessageRecord) {
            EOLogger.e("EeoAudioManager", "VOICE Message has been started");
            return false;
        }

        int ret = startRecordDevice();
        if (0 != ret) {
            EOLogger.i("EeoAudioManager", "fail to startVoiceRecord, check if micphone is occupied");
            return false;
        }

        // The recorder is assigned before init, so it stays set even when no process handle
        // exists. If init fails it is cleared and false is returned. Otherwise later calls return
        // false until stopVoiceMessage clears it.
        voiceMessageRecord = new EeoAudioFileRecord();
        if (voiceMessageRecord.initAudioFileRecord(fileName)) {
            long recordHandle = getRecordProcessHandle();
            if (0 != recordHandle) {
                recordLock.lock();
                try {
                    this.recordDelegate = recordDelegate;
                } finally {
                    recordLock.unlock();
                }

                // The file recorder is started with the handle before the native voice-message
                // flag is raised.
                voiceMessageRecord.start(recordHandle);
                nativeSetVMRecordFlag(recordHandle, true);
            }
        } else {
            voiceMessageRecord = null;
            return false;
        }

        return true;
    }

    /**
     * Clears recordDelegate even when no voice message is active and returns true either way. The
     * native flag is lowered before the file recorder is stopped and released.
     */
    public boolean stopVoiceMessage() {

        recordLock.lock();
        try {
            recordDelegate = null;
        } finally {
            recordLock.unlock();
        }

        if (null == voiceMessageRecord) {
            EOLogger.e("EeoAudioManager", "VOICE Message has not been started");
            return true;
        }

        long recordHandle = getRecordProcessHandle();
        if (0 != recordHandle) {
            nativeSetVMRecordFlag(recordHandle, false);
        }

        voiceMessageRecord.stop();
        voiceMessageRecord = null;

        return true;
    }

    /**
     * Data is silently dropped when there is no delegate or callback handle. The second null check
     * under the lock covers a delegate cleared by stopVoiceRecord or stopVoiceMessage after the
     * first check. It always returns true.
     */
    public boolean sendAudioData(byte[] data) {
        if (recordDelegate != null && (0 != nativeCallbackHandle)) {
            recordLock.lock();
            try {
                if (recordDelegate != null) {
                    recordDelegate.sendData(data);
                }
            } finally {
                recordLock.unlock();
            }
        }
        return true;
    }

    /**
     * Same locking pattern as sendAudioData, with channel fixed to 1. The channel-0 and
     * shared-audio variants below differ only in the channel and delegate method.
     */
    public void retransLiveAudioChannel1(int[] seqs, long userId) {
        if (null != playerDelegate && (0 != nativeCallbackHandle)) {
            playerLock.lock();
            try {
                if (null != playerDelegate) {
                    playerDelegate.retransLiveAudio(userId, 1, seqs);
                }
            } finally {
                playerLock.unlock();
            }
        }
    }

    public void retransLiveAudioChannel0(int[] seqs, long userId) {
        if (null != playerDelegate && (0 != nativeCallbackHandle)) {
            playerLock.lock();
            try {
                if (null != playerDelegate) {
                    playerDelegate.retransLiveAudio(userId, 0, seqs);
                }
            } finally {
                playerLock.unlock();
            }
        }
    }

    /**
     * Passes channel 0 to the delegate's shared-audio method.
     */
    public void retransSharedAudio(int[] seqs, long userId) {
        if (null != playerDelegate && (0 != nativeCallbackHandle)) {
            playerLock.lock();
            try {
                if (null != playerDelegate) {
                    playerDelegate.retransSharedAudio(userId, 0, seqs);
                }
            } finally {
                playerLock.unlock();
            }
        }
    }

    /**
     * Only stored. It takes effect when startRecordDevice next creates a Java recorder, and is
     * never sent to the native recorder.
     */
    public void setAgc(boolean enable) {
        agcEnabled = enable;
    }

    /**
     * Adjusts volume through the record delegate, not the hardware. It does nothing without a
     * delegate or callback handle.
     */
    public  void setMicphoneVolume(float vol) {
        if (recordDelegate == null || (0 == nativeCallbackHandle)) {
            return;
        }
        recordLock.lock();
        try {
            if (recordDelegate != null) {
                recordDelegate.setMicphoneVolume(vol);
            }
        } finally {
            recordLock.unlock();
        }
    }

    public  void setAudioDelay(int msec) {
        EOLogger.i("EeoAudioManager", "manager set audio delay: ", msec);
        nativeSetAudioDelay(msec);
    }

    public  boolean processLiveAudioData(byte[] data, long uid, long sendTime, long seq) {

        return nativeProcessLiveAudioData(data, uid, sendTime, seq);
    }

    public  boolean processShareAudioData(byte[] data, long ts, long pts) {

        return nativeProcessShareAudioData(data, ts, pts);
    }


    /**
     * Applies the multiplier on the native processing object of the open capture path. It returns
     * false when no microphone is open.
     */
    public  boolean setMicphoneVolumeMultiplier(float vol) {
        long recordHandle = getRecordProcessHandle();
        if (0 != recordHandle) {
            nativeSetVolumeMultiplier(vol, recordHandle);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards the per-user, per-channel volume to the player delegate. It does nothing when no
     * delegate or callback handle exists.
     */
    public  void setRemoteAudioVol(long uid, long channelId, float vol) {
        if (null != playerDelegate && (0 != nativeCallbackHandle)) {
            playerLock.lock();
            try {
                if (null != playerDelegate) {
                    playerDelegate.setRemoteAudioVolume(uid, channelId, vol);
                }
            } finally {
                playerLock.unlock();
            }
        }
    }

    public boolean isLowLatencyInputSupported() {
        return hasLowLatencyFeature();
    }

    /**
     * Drives the native test player at 44100 Hz from record.pcm in the external storage root, the
     * same path testOpenSLESrecord passes to the test recorder. Arguments are passed by position
     * to nativeinitPlay.
     */
    public void testOpenSLESPlay() {
        File rootP = Environment.getExternalStorageDirectory();
        File file = new File(rootP, "record.pcm");

        nativeinitPlay(44100, 1, 1024, file.getAbsolutePath());
        nativestartPlay();
    }

    public void testOpenSLESrecord() {
        File rootP = Environment.getExternalStorageDirectory();
        File file = new File(rootP, "record.pcm");

        nativeinitRecord(44100, 1, 1024, file.getAbsolutePath());
        nativestartRecord();
    }


    //jni func
    public native void nativeinitRecord(int inputSamplerate, int buffersize, int index, String name);

    public native void nativestartRecord();

    public native void nativestopRecord();

    public native void nativepauseRecord();

    public native void nativeinitPlay(int inputSamplerate, int buffersize, int channelnum, String name);

    public native void nativestartPlay();

    public native void nativestopPlay();

    public native void nativepausePlay();

    // for aec
    private native long nativeInitApm();

    private native void nativeReleaseApm(long apmHandle);

    /**
     * Player and recorder handles are returned as longs. Callers treat 0 as "not created" and
     * reset their fields to 0 after release.
     */
    private native long nativeInitPlayer(int sampleRate, int channelCount, int bitPerSample, int buffSize, long apmHandle);

    private native void nativeReleasePlayer(long playerHandle);

    private native boolean nativeStartPlayer(long playerHandle);

    private native void nativeStopPlayer(long playerHandle);

    private native long nativeInitRecorder(int sampleRate, int channelCount, int bitPerSample, int buffSize, boolean needRotate, boolean isNsSupported, boolean isAgcSupported, long apmHandle, long callback);

    private native void nativeReleaseRecorder(long recorderHandle);

    private native boolean nativeStartRecorder(long recorderHandle);

    private native void nativeStopRecorder(long recorderHandle);

    private native void nativeSetVoiceRecordFlag(long recorderHandle, boolean isRecord);

    private native void nativeSetVMRecordFlag(long recorderHandle, boolean isRecord);

    private native void nativeSetVolumeMultiplier(float vol, long recorderHandle);

    private native long nativeGetRecorderProcess(long recorderHandle);

    private native long nativeInitCallBackJava();

    private native void nativeReleaseCallBackJava();

    private native void nativeSetCallBackJava(long callbackHandle);

    private native boolean nativeProcessLiveAudioData(byte[] data, long uid, long sendTime, long seq);

    private native boolean nativeProcessShareAudioData(byte[] data, long ts, long pts);

    private native void nativeSetAudioDelay(int audioDelayMs);

    private native void nativeMute();

    private native void nativeUnmute();

    // 直播
    private native boolean nativeLiveAudioStart(long userId, long channelId);

    private native boolean nativeExitLiveAudio(long userId, long channelId);

    // 共享音频
    private native boolean nativeShareAudioStart(long userId);

    private native boolean nativeExitShareAudio(long userId);
}
