// Stand-in for ijkplayer's sample IjkVideoView (with the vendor's setSoftEncode, changeAspectRaito and
// release(boolean)); ijkplayer is not served by Maven Central. Plays a URI with android.media.MediaPlayer
// on a SurfaceView and keeps the player states the document views query.
package cn.galsalor.ijk.media.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import cn.galsalor.ijk.media.player.AndroidMediaPlayer;
import cn.galsalor.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_COMPLETED = 5;

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Uri uri;
    private MediaPlayer mediaPlayer;
    private AndroidMediaPlayer wrapper;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private long seekWhenPrepared;
    private int aspectRatio;
    private boolean softEncode;
    private int videoWidth, videoHeight;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The vendor's switch between the soft and hard decoder; the platform player picks its own. */
    public void setSoftEncode(boolean softEncode) {
        this.softEncode = softEncode;
    }

    /** 0 fits the picture inside the view keeping its ratio; any other value fills the view. */
    public void changeAspectRaito(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    private void openVideo() {
        if (uri == null) return;
        // Unlike the ijkplayer sample, audio focus is never requested here, nor abandoned in
        // release.
        release(false);
        mediaPlayer = new MediaPlayer();
        wrapper = new AndroidMediaPlayer(mediaPlayer);
        mediaPlayer.setOnPreparedListener(mp -> {
            currentState = STATE_PREPARED;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            requestLayout();
            if (onPreparedListener != null) onPreparedListener.onPrepared(wrapper);
            if (seekWhenPrepared != 0) seekTo((int) seekWhenPrepared);
            if (targetState == STATE_PLAYING) start();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            if (onCompletionListener != null) onCompletionListener.onCompletion(wrapper);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // When no listener takes the error, the sample shows an error dialog; here the error
            // is only recorded in the two states and reported as unhandled.
            return onErrorListener != null && onErrorListener.onError(wrapper, what, extra);
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(wrapper, what, extra));
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            // The sample opens the player only once a surface exists and calls openVideo again
            // from surfaceCreated; here the player is prepared at once, and the display is
            // attached whenever the surface appears.
            if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
            currentState = STATE_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) onErrorListener.onError(wrapper, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void suspend() {
        release(false);
    }

    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            wrapper = null;
            currentState = STATE_IDLE;
            if (clearTargetState) targetState = STATE_IDLE;
        }
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public IMediaPlayer getMediaPlayer() {
        return wrapper;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) { onPreparedListener = l; }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) { onCompletionListener = l; }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) { onErrorListener = l; }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) { onInfoListener = l; }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left, height = bottom - top;
        int w = width, h = height;
        if (aspectRatio == 0 && videoWidth > 0 && videoHeight > 0) {
            if ((long) videoWidth * height > (long) width * videoHeight) {
                h = (int) ((long) width * videoHeight / videoWidth);
            } else {
                w = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        int l = (width - w) / 2, t = (height - h) / 2;
        surfaceView.layout(l, t, l + w, t + h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }
}
