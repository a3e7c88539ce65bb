package app.document;

import android.view.View;

import cn.galsalor.classin.contextholder.EOContextHolder;
import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.ijk.media.player.IMediaPlayer;
import cn.galsalor.liveroom.LiveRoomConfig;

public final class DocumentPreparedListener implements IMediaPlayer.OnPreparedListener {
    public final DocumentVideoPlayer owner;

    public DocumentPreparedListener(DocumentVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(IMediaPlayer player) {
        DocumentVideoPlayer owner = this.owner;
        float volume = owner.volume;
        player.setVolume(volume, volume);
        if (owner.isErrorShowing()) {
            owner.getErrorLayout().setVisibility(View.GONE);
        }
        if (!owner.loaded) {
            owner.setLoad(true);
            owner.restoreProgress(owner.startPosition);
            LiveRoomConfig config = LiveRoomConfig.INSTANCE;
            if (config.isProxyCached(EOContextHolder.getStaticHost().concat(owner.videoPath))) {
                owner.progressBar.setSecondaryProgress(100);
                owner.fullProgressBar.setSecondaryProgress(100);
                EOLogger.d(".document", "\u89c6\u9891\u6709\u7f13\u5b58" + EOContextHolder.getStaticHost().concat(owner.videoPath));
            } else {
                StringBuilder builder = new StringBuilder("\u89c6\u9891\u6ca1\u6709\u7f13\u5b58");
                EOLogger.d(".document", builder.append(EOContextHolder.getStaticHost().concat(owner.videoPath)).toString());
            }
        }
        // The cover is hidden only if playback is already running when prepare completes.
        if (owner.videoView.isPlaying() && owner.coverView.getVisibility() == View.VISIBLE) {
            owner.coverView.setVisibility(View.GONE);
        }
        owner.durationText.setText(owner.getDocumentUtils().formatTime(owner.videoView.getDuration()));
        owner.fullDurationText.setText(owner.getDocumentUtils().formatTime(owner.videoView.getDuration()));
        owner.playButton.setVisibility(owner.videoView.isPlaying() ? View.GONE : View.VISIBLE);
        owner.pauseButton.setVisibility(owner.videoView.isPlaying() ? View.VISIBLE : View.GONE);
        owner.fullPlayButton.setVisibility(owner.videoView.isPlaying() ? View.GONE : View.VISIBLE);
        owner.fullPauseButton.setVisibility(owner.videoView.isPlaying() ? View.VISIBLE : View.GONE);
        int playbackStatus = owner.playbackStatus;
        if (playbackStatus != 0) {
            if (playbackStatus != 1) {
                if (playbackStatus == 2) {
                    owner.stopPlayback(false);
                }
            } else {
                owner.startPlayback(false);
            }
        } else {
            owner.pausePlayback(false);
        }
    }
}
