/*
 * A single completion callback; the implementer gets no file path and no error.
 */
package com.galsalor.audiotoolkit;

/**
 * Set by EeoAudioManager.startPlayVM: told when a voice message file has played to its end.
 */
public interface IAudioFilePlayerDelegate {
    void notifyAudioFilePlayerFinished();
}
