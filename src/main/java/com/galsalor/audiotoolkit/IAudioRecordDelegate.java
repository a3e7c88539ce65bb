/*
 * Two callbacks per capture session: one for each encoded packet as bytes, and one for the level.
 */
package com.galsalor.audiotoolkit;

/**
 * Set by EeoAudioManager.startVoiceRecord / startVoiceMessage: receives each encoded microphone packet and
 * the microphone volume.
 */
public interface IAudioRecordDelegate {
    boolean sendData(byte[] data);

    void setMicphoneVolume(float volume);
}
