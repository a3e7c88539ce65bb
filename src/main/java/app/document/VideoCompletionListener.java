/*
 * Handles the end of playback for an AudioDocumentView. It logs the player and checkbox state,
 * then either restarts playback from the beginning or pauses.
 */
package app.document;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.ijk.media.player.IMediaPlayer;
import cn.galsalor.ijk.media.widget.media.IjkVideoView;

public final class VideoCompletionListener implements IMediaPlayer.OnCompletionListener {
    public final AudioDocumentView owner;

    public VideoCompletionListener(AudioDocumentView owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(IMediaPlayer player) {
        AudioDocumentView owner = this.owner;
        String message = "onCompletion====" + owner.videoView.isPlaying() + owner.cbPlayAudio.isChecked();
        EOLogger.d(".document", message);
        // Loops only when identity is 3 and cbPlayAudio is unchecked: it seeks to 0, starts and
        // records status 1. Every other case calls pause2 with whether identity equals 3.
        if (owner.getIdentity() == 3 && !owner.cbPlayAudio.isChecked()) {
            // 从头重新播放
            IjkVideoView videoView = owner.videoView;
            // A null videoView skips the restart and also leaves the status unchanged.
            if (videoView != null) {
                videoView.seekTo(0);
                owner.videoView.start();
                owner.setPlaybackStatus(1);
            }
        } else {
            owner.pause2(owner.getIdentity() == 3);
        }
    }
}
