/*
 * Plays an audio document through an IjkVideoView and keeps its two seek bars, two position labels
 * and two play/pause button pairs (lower bar and floating layer) in step with the player.
 * onChildClick wires the views and player listeners, setAudioUrl registers a cache listener and
 * hands the player a proxy URL, and onContentReady attaches the drag and maximize layers. play
 * schedules repeating tasks on the shared timer that post handler messages 1 (position refresh
 * every 0.5 s) and, for identity 3, 2 (status resend every 5 s), which handleMessage2 processes.
 * pause2 cancels those tasks and pending messages, and onDestroyContent tears down player, tasks
 * and views. State changes made with a true flag go through setPlaybackStatus, which notifies the
 * document listener only when hasPermissions is set.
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
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.galsalor.classin.contextholder.EOContextHolder;
import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.ijk.media.widget.media.IjkVideoView;
import cn.galsalor.liveroom.LiveRoomConfig;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.document.DocumentFloatingLayerView;

import com.galsalor.video_cache.CacheListener;

import java.io.File;
import java.util.TimerTask;


public class AudioDocumentView extends BaseDocumentView implements CacheListener, SeekBar.OnSeekBarChangeListener {
    /**
     * 音频地址
     */
    public String   audioUrl;
    /**
     * 当前播放位置
     */
    public long     playPosition;
    /**
     * 音量
     */
    public float    mediaVolume;
    /**
     * 当前状态 0 停用 未加载 1.开始播放 2.暂停播放
     */
    public int      playbackStatus;
    /**
     * 视频播放View
     */
    public IjkVideoView videoView;
    /*基础的宽度*/
    public int      baseWidth;

    /**
     * Both bars hold a percentage from 0 to 100 of the duration, share this view as change
     * listener and are always set to the same value.
     */
    public SeekBar    progressBar, progressBarTouch;
    public ImageButton playButton, pauseButton;
    public TextView   durationText, positionText;
    /**
     * 悬浮层
     */
    public DocumentFloatingLayerView floatingLayer;
    /**
     * These mirror the lower bar's play/pause buttons; updateButtons and pause2 toggle both sets
     * together.
     */
    public ImageButton         floatPlayButton, floatStopButton;
    public TextView            floatPositionText, floatDurationText;
    /**
     * 时间显示工具
     */
    public TimeFormatter                 documentUtils;
    /**
     * 进度条任务
     */
    public TimerTask                   positionTask;
    /**
     * 状态任务
     */
    public TimerTask                   statusTask;
    /**
     * 播放倍速
     */
    public float                       playSpeed;
    /**
     * 获取焦点之前是否正在播放
     */
    public boolean              wasPlayingBeforeSeek;
    /**
     * 是否执行status
     */
    public boolean playRequested;
    /**
     * 循环播放
     */
    public CheckBox cbPlayAudio;


    /**
     * Runs messages posted by the timer tasks created in play, so player and views are touched on
     * the handler's thread rather than the timer thread.
     */
    @Override
    public void handleMessage2(Message msg) {
        // Message 1 refreshes labels and both bars only while playing; for example 30000 ms of
        // 60000 ms gives 50.
        if (videoView.isPlaying() && msg.what == 1) {
            long percent = toProgressPercent(videoView.getCurrentPosition());
            positionText.setText(getDocumentUtils().formatTime(videoView.getCurrentPosition()));
            progressBar.setProgress((int) percent);
            floatPositionText.setText(getDocumentUtils().formatTime((videoView.getCurrentPosition())));
            progressBarTouch.setProgress((int) percent);
        }
        // statusTask sets playRequested to true just before sending message 2, so a playing state
        // is re-broadcast through setPlaybackStatus(1); otherwise the status is set locally
        // without notifying. The flag is cleared afterwards either way.
        if (videoView.isPlaying() && msg.what == 2) {
            if (playRequested) {
                setPlaybackStatus(1);
            } else {
                playbackStatus = 1;
                //没有播放完毕的状态中
            }
            ((AudioDocumentView) self).playRequested = false;
        }
        // Message 3 reloads the current audioUrl, which registers the cache listener again and
        // resets the player URI.
        if (msg.what == 3) {
            setAudioUrl(audioUrl);
        }
    }

    public AudioDocumentView(Context context) {
        super(context);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.class_room_document_audio, parent);
    }

    /**
     * 初始化观察者
     */
    @Override
    public void onChildClick(View child) {
        // self must be set here because the timer tasks and listener callbacks cast and pass it
        // back.
        self = this;
        mediaVolume = 1f;
        videoView = child.findViewById(R.id.class_room_document_audio_playerView);
        videoView.setSoftEncode(true);
        cbPlayAudio = child.findViewById(R.id.cm_document_audio_circulation_cb);
        ImageView cover = child.findViewById(R.id.class_room_document_audio_cover);
        cover.setVisibility(VISIBLE);
        progressBar = child.findViewById(R.id.exo_progress_below);
        progressBar.getThumb().setColorFilter(Color.parseColor("#BBC0CD"), PorterDuff.Mode.SRC_ATOP);
        progressBarTouch = child.findViewById(R.id.cm_document_progress_dt);
        progressBarTouch.getThumb().setColorFilter(Color.parseColor("#BBC0CD"), PorterDuff.Mode.SRC_ATOP);
        // Both bars share the seek callbacks below, so dragging either one seeks the same player.
        progressBar.setOnSeekBarChangeListener(this);
        progressBarTouch.setOnSeekBarChangeListener(this);
        durationText = child.findViewById(R.id.exo_duration_below);
        playButton = child.findViewById(R.id.exo_play_below);
        pauseButton = child.findViewById(R.id.exo_pause_below);
        positionText = child.findViewById(R.id.exo_position_below);
        // The floating layer is looked up from this view, not from child, and starts in the paused
        // state.
        floatingLayer = findViewById(R.id.class_room_document_audio_supernatant);
        floatingLayer.setPaused(true);
        floatPlayButton = floatingLayer.findViewById(R.id.cm_document_play_ib);
        floatStopButton = floatingLayer.findViewById(R.id.cm_document_stop_ib);
        floatPositionText = floatingLayer.findViewById(R.id.cm_document_position_tv);
        floatDurationText = floatingLayer.findViewById(R.id.cm_document_duration_tv);

        // The two bars get different touch listeners even though their seek callbacks are shared.
        progressBar.setOnTouchListener(new ViewTouchListener(this));
        progressBarTouch.setOnTouchListener(new VideoTouchListener(this));
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        floatPlayButton.setOnClickListener(this);
        floatStopButton.setOnClickListener(this);

        // Start unloaded (status 0) at normal speed; baseWidth 300 is the unscaled width used by
        // updateSize.
        playbackStatus = 0;
        baseWidth = 300;
        playSpeed = 1f;
        videoView.setOnCompletionListener(new VideoCompletionListener(this));

        videoView.setOnErrorListener(new VideoErrorListener(this));

        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnInfoListener(MediaInfoListener.INSTANCE);

    }

    @Override
    public void release() {
        // Only hides the floating layer; the player itself is released in onDestroyContent.
        floatingLayer.setLayerVisible(false, false);
    }

    /**
     * 版心更新大小
     */
    public void updateSize(float xScale, float yScale) {
        // Width is baseWidth times xScale and height follows the aspect ratio, e.g. xScale 1.5
        // gives 450, and aspect ratio 1.5 with yScale 1 gives 200.
        setDocumentViewMinimumWidth((int) (baseWidth * xScale));
        setDocumentViewMinimumHeight((int) (baseWidth / getAspectRatio() * yScale));
    }

    /**
     * 拖动布局添加视图
     */
    @Override
    public void onContentReady(View child) {
        // The drag layer handles the delete button; the maximum view bound on the lower layout
        // handles minimize and registers delete and cut, with touch-move allowed only with
        // permissions.
        BaseDocumentView dragView = addDragLayer();
        child.findViewById(R.id.cm_document_little_delete_iv).setOnClickListener(dragView);
        BaseDocumentView maximumView = dragView.self.bindMaximumView(child.findViewById(R.id.class_room_document_below_layout), true);
        child.findViewById(R.id.document_minimize).setOnClickListener(maximumView);
        maximumView.self.registerClickViews(R.id.cm_document_little_delete_iv, R.id.cm_document_cut_iv).setOnClickTarget(child.findViewById(R.id.cm_document_cut_iv))
                .setTouchMove(hasPermissions);
        setFullScreenScaleView(child.findViewById(R.id.cm_document_scale_iv));
    }

    @Override
    public void onLayoutChanged() {
        // The floating layer is shown after a layout change unless a touch is in progress or the
        // size type is 19.
        if (!touching && getDocumentSizeType() != 19) {
            floatingLayer.setLayerVisible(true, true);
        }
    }

    public String getAudioUrl() {
        return audioUrl;
    }


    public TimeFormatter getDocumentUtils() {
        // Created lazily on first use, so callers must go through this getter instead of reading
        // the field.
        if (documentUtils == null) {
            documentUtils = new TimeFormatter();
        }
        return documentUtils;
    }

    /**
     * 音频总时长(毫秒)
     */
    public long getDuration() {
        return videoView.getDuration();
    }


    /**
     * 用于同步数据
     */
    public long getPlayPosition() {
        // Once loaded, the live player position is returned with negative values clamped to 0;
        // before that, the value last stored by updatePosition is returned.
        return getLoad() ? (videoView.getCurrentPosition() < 0 ? 0 : videoView.getCurrentPosition()) : playPosition;
    }

    /**
     * 播放速度
     */
    public float getPlaySpeed() {
        return playSpeed;
    }

    /**
     * 音频播放状态
     */
    public int getPlaybackStatus() {
        return playbackStatus;
    }

    /**
     * 释放播放器和任务
     */
    @Override
    public void onDestroyContent() {
        // Uses the same host-plus-path concatenation as setAudioUrl so the unregistered key
        // matches the registered one.
        LiveRoomConfig.INSTANCE.unregisterCacheListener(this, EOContextHolder.getStaticHost().concat(audioUrl));
        if (videoView != null) {
            videoView.suspend();
            videoView.release(true);
        }
        if (videoView != null) {
            videoView.suspend();
            videoView.release(true);
        }
        // Drops queued messages 1, 2 and 3 so handleMessage2 does not run against the released
        // player.
        handler.removeCallbacksAndMessages(null);
        if (statusTask != null) statusTask.cancel();
        if (positionTask != null) positionTask.cancel();
        floatingLayer.release();
        removeAllViews();

    }

    /**
     * 播放进度
     */
    public final long toProgressPercent(long progress) {
        // The position is clamped into 0..duration, then converted to a truncated percentage, e.g.
        // 10000 of 60000 gives 16.
        long newProgress = progress < 0 ? 0 : progress;
        newProgress = newProgress > getDuration() ? getDuration() : newProgress;// 10000/60000 * 100

        return (long) (((float) newProgress) / getDuration() * 100);

    }

    /**
     * While playing, the pause buttons are shown and the play buttons hidden; otherwise the
     * reverse.
     */
    public final void updateButtons(boolean isPlaying) {  // 更新按钮状态
        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        floatPlayButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        floatStopButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        // Cache progress is applied as secondary progress on the same 0–100 scale as the primary,
        // and only once the player reports a duration.
        if (percentsAvailable > 0 && videoView != null && getDuration() > 0) {
            progressBar.setSecondaryProgress(percentsAvailable);
            progressBarTouch.setSecondaryProgress(percentsAvailable);
            EOLogger.d(".document", "name==" + getTitleStr() + "  percentsAvailable==" + percentsAvailable + "  file url==" + file.getAbsolutePath());
        }
    }

    /**
     * 点击事件
     *
     * @param view 控件
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick always runs first, but play and pause clicks are ignored without
        // permissions or before loading.
        if (!hasPermissions || !getLoad()) {
            return;
        }
        int id = view.getId();
        // Lower-bar and floating buttons map to the same actions; passing true makes the status
        // change broadcast through setPlaybackStatus.
        if (id == R.id.exo_play_below || id == R.id.cm_document_play_ib) {// 悬浮
            play(true);
        } else if (id == R.id.exo_pause_below || id == R.id.cm_document_stop_ib) {
            pause2(true);
        }
    }

    /**
     * 拖动条位置改变监听事件
     *
     * @param seekBar  拖动条
     * @param progress 当前值
     * @param fromUser 是否用户触发
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {  // progress_position
        if (fromUser) {
            // Only the labels follow the drag; the actual seek waits for onStopTrackingTouch. For
            // example, progress 50 of 60000 ms shows 30000 ms.
            int position = (int) (((float) progress) * getDuration() / 100);
            positionText.setText(getDocumentUtils().formatTime(position));
            floatPositionText.setText(getDocumentUtils().formatTime(position));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 获取焦点方法(开始拖动下 触发)
        if (videoView.isPlaying()) {
            videoView.pause();
            wasPlayingBeforeSeek = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {  //  onStopTrackingTouch 失去焦点方法(拖动停止下 触发)
        // Playback resumes before seeking, and the seek target comes from the bar's final
        // percentage; it stays 0 when the duration is unknown.
        if (wasPlayingBeforeSeek) {
            videoView.start();
            wasPlayingBeforeSeek = false;
        }
        long moveTo = 0;
        if (getDuration() > 0) {
            // For example, progress 25 with a duration of 200000 ms seeks to 50000 ms, capped at
            // the duration.
            moveTo = (int) (((float) seekBar.getProgress()) * getDuration() / 100);
            moveTo = moveTo > getDuration() ? getDuration() : moveTo;
        }
        videoView.seekTo((int) moveTo);
        // Both bars are set to the dragged bar's value, and the listener is notified whether or
        // not the user has permissions.
        progressBar.setProgress(seekBar.getProgress());  //  设置播放进度
        progressBarTouch.setProgress(seekBar.getProgress());
        getDocumentViewListener().onDocumentSendMessage(self);
    }

    // --------------------------------------------端逻辑对外接口------------------------------------------------------------------

    /**
     * 同步数据
     *
     * @param progress 进度
     */
    public void updatePosition(long progress) {
        // The position is stored even before loading so getPlayPosition can report it; views and
        // the player are updated only once loaded.
        playPosition = progress;
        if (!loaded) {
            return;
        }
        String time = getDocumentUtils().formatTime(progress);
        long percent = toProgressPercent(progress);
        progressBar.setProgress((int) percent);
        progressBarTouch.setProgress((int) percent);
        positionText.setText(time);
        floatPositionText.setText(time);
        videoView.seekTo((int) progress);
    }

    /**
     * 重置状态
     */
    public void reset(boolean local) {
        // The media player is rewound and paused only if it exists, but the views are reset either
        // way; local true broadcasts status 0, false sets it silently.
        if (videoView.getMediaPlayer() != null) {
            videoView.getMediaPlayer().seekTo(0L);
            videoView.getMediaPlayer().pause();
        }
        progressBar.setProgress(0);
        positionText.setText(context.getString(R.string.class_room_document_default_time));
        progressBarTouch.setProgress(0);
        floatPositionText.setText(context.getString(R.string.class_room_document_default_time));
        updateButtons(false);
        if (local) {
            setPlaybackStatus(0);
        } else {
            playbackStatus = 0;
        }
    }

    /**
     * 播放
     */
    public void play(final boolean close) {
        // Remembers whether this play should be broadcast; handleMessage2 reads and clears the
        // flag.
        playRequested = close;
        if (videoView != null) {
            videoView.start();
        }
        // Cancelled tasks from earlier pauses are removed from the shared timer's queue before new
        // ones are scheduled.
        SharedTimer.getInstance().purge();
        // A task is created only when none exists, and pause2 nulls it, so repeated play calls
        // never schedule duplicates.
        if (positionTask == null) {
            positionTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
            //延迟0.5秒每0.5秒循环任务
            SharedTimer.getInstance().schedule(positionTask, 500, 500);
        }
        // Only identity 3 schedules the 5-second status task, which marks playRequested and posts
        // message 2 so the playing state is re-sent periodically.
        if (getIdentity() == 3 && statusTask == null) {
            statusTask = new TimerTask() {
                @Override
                public void run() {
                    ((AudioDocumentView) self).playRequested = true;
                    handler.sendEmptyMessage(2);
                }
            };
            SharedTimer.getInstance().schedule(statusTask, 5 * 1000, 5 * 1000);
        }
        updateButtons(true);
        /*播放状态*/
        if (close) {
            setPlaybackStatus(1);
        } else {
            playbackStatus = (1);
        }
    }

    /**
     * 暂停播放
     */
    public void pause2(final boolean close) {
        if (videoView != null) {
            videoView.pause();
        }
        // Removes already-queued refresh and status messages so none run after the pause.
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (positionTask != null) {
            positionTask.cancel();
            positionTask = null;
        }
        // The status task exists only for identity 3, so it is only cancelled there.
        if (getIdentity() == 3) {
            if (statusTask != null) {
                statusTask.cancel();
                statusTask = null;
            }
        }
        // Same visibility change as updateButtons(false).
        playButton.setVisibility(VISIBLE);
        pauseButton.setVisibility(GONE);
        floatPlayButton.setVisibility(VISIBLE);
        floatStopButton.setVisibility(GONE);
        //有权限才发送
        if (close) {
            setPlaybackStatus(2);
        } else {
            playbackStatus = 2;
        }
    }

    /**
     * 播放速度
     */
    public void setAudioSpeed(float playSpeed) {
        this.playSpeed = playSpeed;
        // The speed is always stored, but it is applied only if a media player exists and its
        // speed differs.
        if (videoView.getMediaPlayer() != null) {
            if (!(videoView.getMediaPlayer().getSpeed() == playSpeed)) {
                videoView.getMediaPlayer().setSpeed(playSpeed);
            }
        }
    }

    /**
     * 视频地址
     */
    public void setAudioUrl(String localPath) {
        audioUrl = localPath;
        // The cache listener is registered on the full host-plus-path URL, while the player is
        // given the proxy URL derived from it, so onCacheAvailable reports download progress for
        // this audio.
        String url = EOContextHolder.getStaticHost().concat(localPath);
        LiveRoomConfig.INSTANCE.registerCacheListener(this, url);
        String proxy = LiveRoomConfig.INSTANCE.getProxyUrl(url);

        EOLogger.d(".document",
                "视频缓存地址" + proxy);
        videoView.changeAspectRaito(0);
        videoView.setVideoURI(Uri.parse(proxy));
    }


    @Override
    public void setIdentity(int identity) {
        super.setIdentity(identity);
        // The loop checkbox is shown only for identity 3 and is never hidden here.
        if (identity == 3) {
            cbPlayAudio.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置声音大小
     */
    public void setMediaVoice(float mediaVoice) {
        mediaVolume = mediaVoice;
        // The volume is always stored but applied equally to both channels only when loaded and a
        // media player exists.
        if (loaded && videoView != null && videoView.getMediaPlayer() != null) {
            videoView.getMediaPlayer().setVolume(mediaVolume, mediaVolume);
        }
    }

    @Override
    public void setPermissions(boolean hasPermissions) {
        super.setPermissions(hasPermissions);
        // Reads this.hasPermissions after super.setPermissions has updated it, so all four buttons
        // and touch-move follow the new value.
        floatPlayButton.setClickable(this.hasPermissions);
        floatStopButton.setClickable(this.hasPermissions);
        pauseButton.setClickable(this.hasPermissions);
        playButton.setClickable(this.hasPermissions);
        setTouchMove(this.hasPermissions);
    }

    /**
     * 设置状态
     *
     * @param playbackStatus 播放状态
     */
    public void setPlaybackStatus(int playbackStatus) {

        this.playbackStatus = playbackStatus;
        // The new status is always stored, but the listener receives self only when the user has
        // permissions.
        if (hasPermissions) {
            getDocumentViewListener().onDocumentSendMessage(self);
        }
    }
}
