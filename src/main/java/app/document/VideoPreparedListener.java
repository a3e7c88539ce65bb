/*
 * Runs when the AudioDocumentView's player finishes preparing. It applies mediaVolume to both
 * channels and hides the error layout if shown. On the first preparation only, it marks the owner
 * loaded, moves to playPosition and, when audioUrl is proxy-cached on the static host, fills both
 * progress bars' secondary progress. It then sets both duration labels and the play/stop buttons
 * from the player's current state, and replays the recorded playbackStatus.
 */
package app.document;

import android.view.View;

import cn.galsalor.classin.contextholder.EOContextHolder;
import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.ijk.media.player.IMediaPlayer;
import cn.galsalor.liveroom.LiveRoomConfig;

public final class VideoPreparedListener implements IMediaPlayer.OnPreparedListener {
    public final AudioDocumentView owner;

    public VideoPreparedListener(AudioDocumentView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(IMediaPlayer player) {
        AudioDocumentView owner = this.owner;
        float volume = owner.mediaVolume;
        player.setVolume(volume, volume);
        if (owner.isErrorShown()) {
            owner.getErrorLayout().setVisibility(View.GONE);
        }
        // setLoad(true) runs before the position update, so later preparations skip both the
        // update and the cache check.
        if (!owner.loaded) {
            owner.setLoad(true);
            owner.updatePosition(owner.playPosition);
            LiveRoomConfig config = LiveRoomConfig.INSTANCE;
            // A cached stream shows secondary progress 100 on both bars at once. An uncached one
            // only logs and leaves the bars unchanged.
            if (config.isProxyCached(EOContextHolder.getStaticHost().concat(owner.audioUrl))) {
                owner.progressBar.setSecondaryProgress(100);
                owner.progressBarTouch.setSecondaryProgress(100);
                EOLogger.d(".document", "\u89c6\u9891\u6709\u7f13\u5b58" + EOContextHolder.getStaticHost().concat(owner.audioUrl));
            } else {
                StringBuilder builder = new StringBuilder("\u89c6\u9891\u6ca1\u6709\u7f13\u5b58");
                EOLogger.d(".document", builder.append(EOContextHolder.getStaticHost().concat(owner.audioUrl)).toString());
            }
        }
        owner.durationText.setText(owner.getDocumentUtils().formatTime(owner.videoView.getDuration()));
        owner.floatDurationText.setText(owner.getDocumentUtils().formatTime(owner.videoView.getDuration()));
        owner.playButton.setVisibility(owner.videoView.isPlaying() ? View.GONE : View.VISIBLE);
        owner.pauseButton.setVisibility(owner.videoView.isPlaying() ? View.VISIBLE : View.GONE);
        owner.floatPlayButton.setVisibility(owner.videoView.isPlaying() ? View.GONE : View.VISIBLE);
        owner.floatStopButton.setVisibility(owner.videoView.isPlaying() ? View.VISIBLE : View.GONE);
        // Status 0 calls pause2, 1 calls play and 2 calls reset, each with false. Any other value
        // leaves playback unchanged.
        int playbackStatus = owner.playbackStatus;
        if (playbackStatus == 0) {
            owner.pause2(false);
        } else if (playbackStatus == 1) {
            owner.play(false);
        } else if (playbackStatus == 2) {
            owner.reset(false);
        }
    }
}
