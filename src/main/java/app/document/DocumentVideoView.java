/*
 * Plays a video document inside a movable document window, driving an IjkVideoView through two
 * mirrored control sets: the bottom bar and the floating layer. Local clicks, seek-bar drags and
 * calls such as seekTo2, startPlayback, pausePlayback and resetPlayer update the player and keep
 * both sets of buttons, times and progress bars in step. While playing, a shared timer sends
 * handler message 1 every 500 ms to refresh progress, and for identity 3 sends message 2 every 5 s
 * to report the status again. initViews must run first because every other method uses the widgets
 * it looks up. onDestroyContent undoes the cache registration, the player, the timers and pending
 * messages.
 */
package app.document;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.galsalor.classin.contextholder.EOContextHolder;
import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.common.util.ScreenUtil;
import cn.galsalor.ijk.media.widget.media.IjkVideoView;
import cn.galsalor.liveroom.LiveRoomConfig;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.document.DocumentFloatingLayerView;

import com.galsalor.video_cache.CacheListener;

import java.io.File;
import java.util.TimerTask;


/**
 * Registers itself as the cache listener, so download progress shows as secondary progress, and as
 * the listener for both seek bars.
 */
public class DocumentVideoView
extends BaseDocumentView
implements CacheListener,
SeekBar.OnSeekBarChangeListener {
    /**
     * Same value as the status that resetPlayer stores.
     */
    public static final int DEFAULT_STATUS = 0;
    public boolean autoPlay;
    public int baseWidth;
    public SeekBar bottomProgressBar;
    public ImageButton floatPauseButton;
    public ImageButton floatPlayButton;
    public TextView floatPositionText;
    public TextView floatTotalTextView;
    public DocumentFloatingLayerView floatingLayerView;
    public SeekBar documentProgressBar;
    public ImageView coverImage;
    public TextView durationText;
    public ImageButton playButton;
    public ImageButton pauseButton;
    public TextView positionText;
    public TimeFormatter documentUtils;
    /**
     * Is -1 while initViews runs and 0 once it ends. startPlayback and handler message 2 set 1,
     * pausePlayback sets 2 and resetPlayer sets 0.
     */
    public int playbackStatus;
    /**
     * Each task is null while it is not scheduled. pausePlayback cancels it and nulls it, because
     * a java.util.TimerTask that has been cancelled cannot be scheduled again.
     */
    public TimerTask identityTask;
    public TimerTask progressTask;
    /**
     * Set when a drag starts during playback, so onStopTrackingTouch knows to start the video
     * again.
     */
    public boolean resumeAfterSeek;
    /**
     * Last position given to seekTo2. getPlayPosition returns it until the document has loaded.
     */
    public long savedPosition;
    public String videoUrl;
    public IjkVideoView videoView;
    /**
     * Last value given to setMediaVoice. initViews starts it at 1.0.
     */
    public float volume;

    public DocumentVideoView(Context context) {
        super(context);
    }

    @Override
    public void initViews(View view) {
        this.volume = 1.0f;
        // Timer tasks and handleMessage2 reach the autoPlay flag through self, so self must be set
        // before any playback starts.
        this.self = this;
        // Holds -1 while the widgets are being wired. It becomes 0 only at the end of setup.
        this.playbackStatus = -1;
        this.videoView = (IjkVideoView) view.findViewById(R.id.class_room_document_video_ijk);
        this.videoView.setSoftEncode(true);
        this.videoView.setOnCompletionListener(new DocumentCompletionListener(this));
        this.videoView.setOnErrorListener(new DocumentErrorListener(this));
        this.videoView.setOnPreparedListener(new DocumentPreparedListener(this));
        this.videoView.setOnInfoListener(MediaInfoListener2.INSTANCE);
        this.bottomProgressBar = (SeekBar) view.findViewById(R.id.exo_progress_below);
        // Both thumbs get the same tint. SRC_ATOP keeps the thumb's shape and replaces its colour.
        this.bottomProgressBar.getThumb().setColorFilter(Color.parseColor("#BBC0CD"), PorterDuff.Mode.SRC_ATOP);
        this.documentProgressBar = (SeekBar) view.findViewById(R.id.cm_document_progress_dt);
        this.documentProgressBar.getThumb().setColorFilter(Color.parseColor("#BBC0CD"), PorterDuff.Mode.SRC_ATOP);
        // The two bars share one listener. Each callback writes to both bars, which keeps them
        // equal whichever bar the user drags.
        this.bottomProgressBar.setOnSeekBarChangeListener(this);
        this.documentProgressBar.setOnSeekBarChangeListener(this);
        this.durationText = (TextView) view.findViewById(R.id.exo_duration_below);
        this.playButton = (ImageButton) view.findViewById(R.id.exo_play_below);
        this.pauseButton = (ImageButton) view.findViewById(R.id.exo_pause_below);
        this.positionText = (TextView) view.findViewById(R.id.exo_position_below);
        this.coverImage = (ImageView) view.findViewById(R.id.cm_document_video_supernatant);
        // 0 is View.VISIBLE. The cover stays over the video until playback starts or a seek lands
        // on a playing position.
        this.coverImage.setVisibility(0);
        this.floatingLayerView = (DocumentFloatingLayerView) this.findViewById(R.id.class_room_document_video_supernatant);
        // The floating layer must be set up before its play, pause and time views are looked up
        // inside it.
        this.floatingLayerView.initLayer(true);
        this.floatPlayButton = (ImageButton) this.floatingLayerView.findViewById(R.id.cm_document_play_ib);
        this.floatPauseButton = (ImageButton) this.floatingLayerView.findViewById(R.id.cm_document_stop_ib);
        this.floatPositionText = (TextView) this.floatingLayerView.findViewById(R.id.cm_document_position_tv);
        this.floatTotalTextView = (TextView) this.floatingLayerView.findViewById(R.id.cm_document_duration_tv);
        this.bottomProgressBar.setOnTouchListener(new DocumentLockTouchListener(this));
        this.documentProgressBar.setOnTouchListener(new DocumentTouchListener(this));
        this.playButton.setOnClickListener(this);
        this.pauseButton.setOnClickListener(this);
        this.floatPlayButton.setOnClickListener(this);
        this.floatPauseButton.setOnClickListener(this);
        // baseWidth 300 is the base width in pixels that updateMinimumSize scales.
        this.playbackStatus = 0;
        this.baseWidth = 300;
    }

    /**
     * Stores the status first. It then posts a SendMessageTask to run after the current UI work,
     * but only when this view has permissions, so a view without permissions changes its status
     * locally only.
     */
    private void setPlaybackStatus(int status) {
        this.playbackStatus = status;
        if (this.hasPermissions) {
            this.post(new SendMessageTask(this));
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return LayoutInflater.from(this.context).inflate(R.layout.class_room_document_video, viewGroup);
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        if (percentsAvailable > 0) {
            if (this.videoView != null && this.getDuration() > 0L) {
                this.bottomProgressBar.setSecondaryProgress(percentsAvailable);
                this.documentProgressBar.setSecondaryProgress(percentsAvailable);
            }
        }
    }

    @Override
    public void onContentReady(View view) {
        // The delete icon's clicks go to the drag layer and the minimize icon's clicks go to the
        // layer returned by bindMaximumView. Moving the window by touch is allowed only with
        // permissions.
        BaseDocumentView dragLayer = this.addDragLayer();
        int deleteId = R.id.cm_document_little_delete_iv;
        View deleteView = view.findViewById(deleteId);
        deleteView.setOnClickListener(dragLayer);
        BaseDocumentView maximumLayer = dragLayer.self.bindMaximumView(view.<View>findViewById(R.id.class_room_document_below_layout), true);
        View minimizeView = view.findViewById(R.id.document_minimize);
        minimizeView.setOnClickListener(maximumLayer);
        int cutId = R.id.cm_document_cut_iv;
        maximumLayer.self.registerClickViews(new int[]{deleteId, cutId}).setOnClickTarget(view.findViewById(cutId)).setTouchMove(this.hasPermissions);
        this.setFullScreenScaleView(view.findViewById(R.id.cm_document_scale_iv));
    }

    @Override
    public void onDestroyContent() {
        // The key must be built the same way as in setVideoUrl (static host plus videoUrl), so
        // that the same registration is removed.
        LiveRoomConfig.INSTANCE.unregisterCacheListener(this, EOContextHolder.getStaticHost().concat(this.videoUrl));
        if (this.videoView != null) {
            this.videoView.suspend();
            this.videoView.release(true);
        }
        // Both timer tasks are cancelled so they stop sending ticks to a handler whose video has
        // been released.
        TimerTask timerTask = this.progressTask;
        if (timerTask != null) {
            timerTask.cancel();
        }
        if ((timerTask = this.identityTask) != null) {
            timerTask.cancel();
        }
        // A null token removes every pending message, so no progress, status or reload message
        // (what 1, 2 or 3) runs after the release.
        this.handler.removeCallbacksAndMessages(null);
        DocumentFloatingLayerView layerView = this.floatingLayerView;
        if (layerView != null) {
            layerView.release();
        }
        this.removeAllViews();
    }

    @Override
    public void onLayoutChanged() {
        if (!this.touching) {
            if (this.getDocumentSizeType() == 19) {
                return;
            }
            this.floatingLayerView.setLayerVisible(true, true);
        }
    }

    @Override
    public void onMaximized() {
        this.floatingLayerView.setLayerVisible(false, false);
    }

    /**
     * Only grows the window. For example, with widthScale 1 the minimum width is 300. With aspect
     * ratio 1.78, heightScale 1 and dip2Px(25) returning 50, the minimum height is 168 + 50 = 218.
     * It is lowered to the container height if larger, and applied only where the current normal
     * size is smaller.
     */
    public void updateMinimumSize(float widthScale, float heightScale) {
        int minWidth = (int) (this.baseWidth * widthScale);
        this.setDocumentViewMinimumWidth(minWidth);
        // Video height plus the control bar, limited to the container
        int minHeight = (int) (this.baseWidth / this.getAspectRatio() * heightScale + ScreenUtil.dip2Px(25));
        if (minHeight > this.getContainerHeight()) {
            minHeight = this.getContainerHeight();
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams != null) {
            if (this.getNormalHeight() < minHeight) {
                layoutParams.height = minHeight;
                this.setNormalHeight(minHeight);
            }
            if (this.getNormalWidth() < minWidth) {
                layoutParams.width = minWidth;
                this.setNormalWidth(minWidth);
            }
            this.setLayoutParams(layoutParams);
        }
        this.setDocumentViewMinimumHeight(minHeight);
    }

    /**
     * Clamps the position to 0..duration and returns a percentage. For example, 50000 of 200000 ms
     * gives 25, and -10 gives 0. With duration 0 the position becomes 0, 0f/0f is NaN, and the
     * cast to long yields 0.
     */
    public final long toProgress(long position) {
        long clamped = position;
        if (position < 0L) {
            clamped = 0L;
        }
        position = clamped;
        if (clamped > this.getDuration()) {
            position = this.getDuration();
        }
        return (long)((float)position / (float)this.getDuration() * 100.0f);
    }

    /**
     * 0 is View.VISIBLE and 8 is View.GONE. While playing, both pause buttons show and both play
     * buttons are hidden. Otherwise the reverse applies.
     */
    public final void setControlsVisible(boolean playing) {
        int gone = 8;
        int visibility = playing ? 8 : 0;
        this.playButton.setVisibility(visibility);
        visibility = playing ? 0 : 8;
        this.pauseButton.setVisibility(visibility);
        visibility = playing ? gone : 0;
        this.floatPlayButton.setVisibility(visibility);
        visibility = playing ? 0 : gone;
        this.floatPauseButton.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (!this.hasPermissions) return;
        if (!this.getLoad()) {
            return;
        }
        int id = view.getId();
        if (id != R.id.cm_document_play_ib && id != R.id.exo_play_below) {
            if (id == R.id.exo_pause_below || id == R.id.cm_document_stop_ib) {
                this.pausePlayback(true);
            }
        } else {
            this.coverImage.setVisibility(8);
            this.startPlayback(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            progress = (int)((float)this.getDuration() * (float)progress / 100.0f);
            long position = progress;
            this.positionText.setText((CharSequence)this.getDocumentUtils().formatTime(position));
            this.floatPositionText.setText((CharSequence)this.getDocumentUtils().formatTime(position));
        }
        if (progress > 0) {
            if (this.videoView.isPlaying()) {
                if (this.coverImage.getVisibility() == 0) {
                    this.coverImage.setVisibility(8);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!this.videoView.isPlaying()) return;
        this.videoView.pause();
        this.resumeAfterSeek = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.resumeAfterSeek) {
            this.videoView.start();
            this.resumeAfterSeek = false;
        }
        long duration = this.getDuration();
        long position = 0L;
        if (duration > 0L) {
            int progress = seekBar.getProgress();
            position = (int)((float)this.getDuration() * (float)progress / 100.0f);
            if (position > this.getDuration()) {
                position = this.getDuration();
            }
        }
        this.videoView.seekTo((int)position);
        // The untouched bar is set from the dragged one so both show the same value.
        this.bottomProgressBar.setProgress(seekBar.getProgress());
        this.documentProgressBar.setProgress(seekBar.getProgress());
        // The cover returns when the seek lands at 0 or the video is not playing.
        if (seekBar.getProgress() > 0 && this.videoView.isPlaying()) {
            this.coverImage.setVisibility(8);
        } else {
            this.coverImage.setVisibility(0);
        }
        this.getDocumentViewListener().onDocumentSendMessage(this.self);
    }

    /**
     * Stops the video and the progress timer. The status timer is stopped only for identity 3,
     * because only that identity schedules it. Queued messages 1 and 2 are dropped so a tick
     * already in the queue cannot move the progress or report playing after the pause. With notify
     * false, status 2 is stored without posting.
     */
    public void pausePlayback(boolean notify) {
        if (this.videoView != null) {
            this.videoView.pause();
        }
        TimerTask timerTask = this.progressTask;
        if (timerTask != null) {
            timerTask.cancel();
            this.progressTask = null;
        }
        if (this.getIdentity() == 3) {
            timerTask = this.identityTask;
            if (timerTask != null) {
                timerTask.cancel();
                this.identityTask = null;
            }
        }
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
        this.playButton.setVisibility(0);
        this.pauseButton.setVisibility(8);
        this.floatPlayButton.setVisibility(0);
        this.floatPauseButton.setVisibility(8);
        if (notify) {
            this.setPlaybackStatus(2);
            return;
        }
        this.playbackStatus = 2;
    }

    /**
     * Seeks the underlying player to 0 and pauses it directly, then resets both bars, both time
     * texts and the buttons. It does not cancel the timer tasks.
     */
    public void resetPlayer(boolean notify) {
        this.coverImage.setVisibility(0);
        if (this.videoView.getMediaPlayer() != null) {
            this.videoView.getMediaPlayer().seekTo(0L);
            this.videoView.getMediaPlayer().pause();
        }
        this.bottomProgressBar.setProgress(0);
        this.positionText.setText((CharSequence)this.context.getString(R.string.class_room_document_default_time));
        this.documentProgressBar.setProgress(0);
        this.floatPositionText.setText((CharSequence)this.context.getString(R.string.class_room_document_default_time));
        this.setControlsVisible(false);
        if (notify) {
            this.setPlaybackStatus(0);
            return;
        }
        this.playbackStatus = 0;
    }

    /**
     * Stores the position before the load check, so an early seek is still reported by
     * getPlayPosition. Before load, no view or player call happens.
     */
    public void seekTo2(long position) {
        this.savedPosition = position;
        if (!this.loaded) {
            return;
        }
        if (this.coverImage.getVisibility() == 0) {
            boolean playing = this.videoView.isPlaying();
            if (playing) {
                this.coverImage.setVisibility(8);
            }
        }
        // The same millisecond value drives both bars (as a percentage), both time texts and the
        // player's seek.
        long progress = this.toProgress(position);
        this.bottomProgressBar.setProgress((int)progress);
        this.documentProgressBar.setProgress((int)progress);
        this.positionText.setText((CharSequence)this.getDocumentUtils().formatTime(position));
        this.floatPositionText.setText((CharSequence)this.getDocumentUtils().formatTime(position));
        this.videoView.seekTo((int)position);
    }

    /**
     * The volume is stored even when it cannot be applied yet. It reaches the player only after
     * load, once a media player exists.
     */
    public void setMediaVoice(float voice) {
        this.volume = voice;
        if (!this.loaded) return;
        if (this.videoView == null) return;
        if (this.videoView.getMediaPlayer() == null) return;
        this.videoView.getMediaPlayer().setVolume(voice, voice);
    }

    @Override
    public void setPermissions(boolean permissions) {
        super.setPermissions(permissions);
        boolean clickable = this.hasPermissions;
        this.floatPlayButton.setClickable(clickable);
        this.floatPauseButton.setClickable(clickable);
        this.pauseButton.setClickable(clickable);
        this.playButton.setClickable(clickable);
        this.setTouchMove(this.hasPermissions);
    }

    /**
     * Builds the full address from the static host, registers for cache progress under it, and
     * plays through the cache's proxy address. Handler message 3 calls this again with the stored
     * URL to reload the video.
     */
    public void setVideoUrl(String url) {
        this.videoUrl = url;
        String cacheUrl = EOContextHolder.getStaticHost().concat(url);
        LiveRoomConfig config = LiveRoomConfig.INSTANCE;
        config.registerCacheListener(this, cacheUrl);
        String proxyUrl = config.getProxyUrl(cacheUrl);
        EOLogger.d(".document", "\u89c6\u9891\u7f13\u5b58\u5730\u5740" + proxyUrl);
        this.videoView.changeAspectRaito(0);
        this.videoView.setVideoURI(Uri.parse(proxyUrl));
    }

    /**
     * autoPlay records whether this start was reported. purge clears cancelled tasks from the
     * shared timer's queue. An existing task is reused, so repeated starts never stack extra
     * timers.
     */
    public void startPlayback(boolean notify) {
        this.autoPlay = notify;
        this.coverImage.setVisibility(8);
        this.videoView.start();
        SharedTimer.getInstance().purge();
        TimerTask timerTask = this.progressTask;
        if (timerTask == null) {
            this.progressTask = new TimerTask(){

                @Override
                public void run() {
                    DocumentVideoView.this.handler.sendEmptyMessage(1);
                }
            };
            // First tick after 500 ms, then every 500 ms, each only sending message 1 to the
            // handler.
            SharedTimer.getInstance().schedule(this.progressTask, 500L, 500L);
        }
        // Identity 3 periodically re-sends the playing status
        if (this.getIdentity() == 3 && (timerTask = this.identityTask) == null) {
            // Sets autoPlay before sending message 2, so while the video plays, each 5 s tick goes
            // through setPlaybackStatus and posts status 1 when permitted.
            this.identityTask = new TimerTask(){

                @Override
                public void run() {
                    ((DocumentVideoView)DocumentVideoView.this.self).autoPlay = true;
                    DocumentVideoView.this.handler.sendEmptyMessage(2);
                }
            };
            SharedTimer.getInstance().schedule(this.identityTask, 5000L, 5000L);
        }
        // With notify false, status 1 is stored without being posted.
        this.setControlsVisible(true);
        if (notify) {
            this.setPlaybackStatus(1);
            return;
        }
        this.playbackStatus = 1;
    }

    /**
     * notify chooses between posting the status through setPlaybackStatus and only storing it.
     */
    public void updatePlaybackStatus(boolean notify, int status) {
        if (notify) {
            this.setPlaybackStatus(status);
            return;
        }
        this.playbackStatus = status;
    }

    @Override
    public void handleMessage2(Message message) {
        TextView textView;
        SeekBar seekBar;
        if (this.videoView.isPlaying() && message.what == 1) {
            long progress = this.toProgress(this.videoView.getCurrentPosition());
            textView = this.positionText;
            textView.setText((CharSequence)this.getDocumentUtils().formatTime(this.videoView.getCurrentPosition()));
            seekBar = this.bottomProgressBar;
            seekBar.setProgress((int)progress);
            textView = this.floatPositionText;
            textView.setText((CharSequence)this.getDocumentUtils().formatTime(this.videoView.getCurrentPosition()));
            seekBar = this.documentProgressBar;
            seekBar.setProgress((int)progress);
        }
        if (this.videoView.isPlaying() && message.what == 2) {
            // After reporting, autoPlay is cleared on self, so only a fresh identity tick sets it
            // again.
            if (this.autoPlay) {
                this.setPlaybackStatus(1);
            } else {
                this.playbackStatus = 1;
            }
            ((DocumentVideoView)this.self).autoPlay = false;
        }
        if (message.what == 3) {
            this.setVideoUrl(this.videoUrl);
        }
    }

    /**
     * Every percentage and millisecond conversion in this class divides or multiplies by this
     * value.
     */
    public long getDuration() {
        return this.videoView.getDuration();
    }

    public long getPlayPosition() {
        // Before load, returns the last seekTo2 position. After load, returns the player's
        // position, with negative values raised to 0.
        long position = this.getLoad() ? (this.videoView.getCurrentPosition() < 0 ? 0L : (long)this.videoView.getCurrentPosition()) : this.savedPosition;
        return position;
    }

    public int getPlaybackStatus() {
        return this.playbackStatus;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    /**
     * Created on first use and then reused.
     */
    public TimeFormatter getDocumentUtils() {
        if (this.documentUtils == null) {
            this.documentUtils = new TimeFormatter();
        }
        return this.documentUtils;
    }

}
