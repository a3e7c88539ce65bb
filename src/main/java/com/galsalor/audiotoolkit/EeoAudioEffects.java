/*
 * Wraps the platform's three voice-capture effects around one recording session. The static checks
 * ask the platform whether each effect exists. enable creates the requested ones bound to the
 * session, switches them on, and keeps them in fields so release can free them. enable overwrites
 * the fields, so callers release first, as EeoAudioRecord does before every start.
 */
package com.galsalor.audiotoolkit;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import cn.galsalor.classin.logger.EOLogger;

/**
 * The platform's echo canceller, gain control and noise suppressor: whether the device has them, and
 * turning them on for one recording session.
 */
public class EeoAudioEffects {
    private AcousticEchoCanceler aec;
    private AutomaticGainControl agc;
    private NoiseSuppressor ns;

    public static boolean canUseAcousticEchoCanceler() {
        return AcousticEchoCanceler.isAvailable();
    }

    public static boolean canUseAutomaticGainControl() {
        return AutomaticGainControl.isAvailable();
    }

    public static boolean canUseNoiseSuppressor() {
        return NoiseSuppressor.isAvailable();
    }

    /**
     * Turns on the wanted effects that the device has for the audio session.
     */
    public void enable(int audioSession, boolean useAec, boolean useNs, boolean useAgc) {
        if (useAec && canUseAcousticEchoCanceler()) {
            // create can return null when the device lacks the effect. setEnabled skips null, and
            // release then ignores the null field.
            aec = AcousticEchoCanceler.create(audioSession);
            setEnabled(aec);
        }
        if (useNs && canUseNoiseSuppressor()) {
            ns = NoiseSuppressor.create(audioSession);
            setEnabled(ns);
        }
        if (useAgc && canUseAutomaticGainControl()) {
            agc = AutomaticGainControl.create(audioSession);
            setEnabled(agc);
        }
    }

    private static void setEnabled(AudioEffect effect) {
        // A failure is only logged; the effect object is still kept and is freed by release.
        if (effect != null && effect.setEnabled(true) != AudioEffect.SUCCESS) {
            EOLogger.e("EeoAudioEffects", "failed to enable " + effect.getDescriptor().name);
        }
    }

    public void release() {
        if (aec != null) aec.release();
        if (ns != null) ns.release();
        if (agc != null) agc.release();
        // Clearing the fields makes a second release harmless; EeoAudioRecord calls it both on
        // start and on stop.
        aec = null;
        ns = null;
        agc = null;
    }
}
