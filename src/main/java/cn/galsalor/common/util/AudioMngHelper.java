/*
 * Turns the current volume of one Android audio stream into a percentage, with the stream's own
 * maximum counted as 100.
 */
package cn.galsalor.common.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Reads the device volume of one audio stream (setAudioType takes an AudioManager stream type,
 * STREAM_MUSIC = 3 by default) as a value from 0 to 100; the document players take their start
 * volume from it.
 */
public class AudioMngHelper {
    private final AudioManager audioManager;
    private int audioType = AudioManager.STREAM_MUSIC;

    public AudioMngHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public AudioMngHelper setAudioType(int audioType) {
        this.audioType = audioType;
        return this;
    }

    public int get100CurrentVolume() {
        int max = audioManager.getStreamMaxVolume(audioType);
        // Integer division truncates: volume 7 of max 15 gives 700 / 15 = 46. A max of 0 or less
        // returns 0 instead of dividing by zero.
        return max <= 0 ? 0 : audioManager.getStreamVolume(audioType) * 100 / max;
    }
}
