/*
 * Plays the award sound once the SoundPool finishes loading it, and marks it as loaded on the
 * controller.
 */
package app.classroom.video;

import android.media.SoundPool;

public final class PlaySoundOnLoad implements SoundPool.OnLoadCompleteListener {
    public final AwardAnimationController controller;

    public PlaySoundOnLoad(AwardAnimationController controller) {
        this.controller = controller;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        controller.awardLoaded = true;
        // Plays at 0.2 volume on both channels, priority 1, with no loop and normal rate.
        soundPool.play(controller.awardStreamId, 0.2f, 0.2f, 1, 0, 1f);
    }
}
