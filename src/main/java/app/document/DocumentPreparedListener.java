/*
 * Runs when the owner's player finishes preparing. It applies the owner's volume to both channels
 * and hides the error layout if shown. On the first preparation only, it marks the owner loaded,
 * seeks to the saved position and, when the stream is proxy-cached, fills both progress bars'
 * secondary progress. It then sets the duration labels and play/pause buttons from the player's
 * current state. Finally it replays the owner's recorded playbackStatus, so a newly prepared
 * player, including one prepared again after an error, returns to the status the view last
 * recorded.
 */
package app.document;

import android.view.View;

import cn.galsalor.classin.contextholder.EOContextHolder;
import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.ijk.media.player.IMediaPlayer;
import cn.galsalor.liveroom.LiveRoomConfig;

public final class DocumentPreparedListener implements IMediaPlayer.OnPreparedListener {
    public final DocumentVideoView owner;

    public DocumentPreparedListener(DocumentVideoView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(IMediaPlayer player) {
        DocumentVideoView owner = this.owner;
        float volume = owner.volume;
        player.setVolume(volume, volume);
        if (owner.isErrorShown()) {
            owner.getErrorLayout().setVisibility(View.GONE);
        }
        // setLoad(true) runs before the seek, so any later preparation skips both the seek and the
        // cache check.
        if (!owner.loaded) {
            owner.setLoad(true);
            owner.seekTo2(owner.savedPosition);
            LiveRoomConfig config = LiveRoomConfig.INSTANCE;
            // The cache lookup and both log lines use the static host joined with videoUrl.
            if (config.isProxyCached(EOContextHolder.getStaticHost().concat(owner.videoUrl))) {
                owner.bottomProgressBar.setSecondaryProgress(100);
                owner.documentProgressBar.setSecondaryProgress(100);
                EOLogger.d(".document", "\u89c6\u9891\u6709\u7f13\u5b58" + EOContextHolder.getStaticHost().concat(owner.videoUrl));
            } else {
                StringBuilder builder = new StringBuilder("\u89c6\u9891\u6ca1\u6709\u7f13\u5b58");
                EOLogger.d(".document", builder.append(EOContextHolder.getStaticHost().concat(owner.videoUrl)).toString());
            }
        }
        // The cover image is hidden only if the player is already playing at this point. Otherwise
        // it stays as it was.
        if (owner.videoView.isPlaying() && owner.coverImage.getVisibility() == View.VISIBLE) {
            owner.coverImage.setVisibility(View.GONE);
        }
        owner.durationText.setText(owner.getDocumentUtils().formatTime(owner.videoView.getDuration()));
        owner.floatTotalTextView.setText(owner.getDocumentUtils().formatTime(owner.videoView.getDuration()));
        owner.playButton.setVisibility(owner.videoView.isPlaying() ? View.GONE : View.VISIBLE);
        owner.pauseButton.setVisibility(owner.videoView.isPlaying() ? View.VISIBLE : View.GONE);
        owner.floatPlayButton.setVisibility(owner.videoView.isPlaying() ? View.GONE : View.VISIBLE);
        owner.floatPauseButton.setVisibility(owner.videoView.isPlaying() ? View.VISIBLE : View.GONE);
        // Status 0 calls pausePlayback, 1 calls startPlayback and 2 calls resetPlayer, each with
        // false. Any other value leaves playback unchanged.
        int playbackStatus = owner.playbackStatus;
        if (playbackStatus != 0) {
            if (playbackStatus != 1) {
                if (playbackStatus == 2) {
                    owner.resetPlayer(false);
                }
            } else {
                owner.startPlayback(false);
            }
        } else {
            owner.pausePlayback(false);
        }
    }
}
