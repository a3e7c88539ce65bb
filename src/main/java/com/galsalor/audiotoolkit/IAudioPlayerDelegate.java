/*
 * Three callbacks keyed by uid and sync. Two ask for resends of the packets listed in seq, and one
 * reports a volume.
 */
package com.galsalor.audiotoolkit;

/**
 * Set by EeoAudioManager.startVoicePlay: asks the room to resend lost audio packets of a member (channel
 * 0 or 1 of live audio, or shared audio) and reports a member's playback volume.
 */
public interface IAudioPlayerDelegate {
    void retransLiveAudio(long uid, long sync, int[] seq);

    void retransSharedAudio(long uid, long sync, int[] seq);

    void setRemoteAudioVolume(long uid, long sync, float volume);
}
