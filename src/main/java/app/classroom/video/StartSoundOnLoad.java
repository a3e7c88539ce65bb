/*
 * Plays the reduce sound once loading finishes, and marks it as loaded on the controller.
 */
package app.classroom.video;

import android.media.SoundPool;

public final class StartSoundOnLoad implements SoundPool.OnLoadCompleteListener {
    public final AwardAnimationController controller;

    public StartSoundOnLoad(AwardAnimationController controller) {
        this.controller = controller;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        controller.reduceLoaded = true;
        // Plays through the controller's reduceSound pool rather than the pool passed in, at 0.2
        // volume, with no loop.
        controller.reduceSound.play(controller.reduceStreamId, 0.2f, 0.2f, 1, 0, 1f);
    }
}
