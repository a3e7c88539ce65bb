// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player, relocated here as
// cn.galsalor.ijk.media.player; ijkplayer is not served by Maven Central): the calls the document
// players make, served by AndroidMediaPlayer (android.media.MediaPlayer).
package cn.galsalor.ijk.media.player;

public interface IMediaPlayer {
    void start();

    void pause();

    void seekTo(long msec);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void setVolume(float left, float right);

    float getSpeed();

    void setSpeed(float speed);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer player, int what, int extra);
    }
}
