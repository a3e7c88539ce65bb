// Stand-in for ijkplayer's AndroidMediaPlayer (not served by Maven Central): IMediaPlayer over
// android.media.MediaPlayer.
package cn.galsalor.ijk.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

public class AndroidMediaPlayer implements IMediaPlayer {
    public final MediaPlayer player;
    private float speed = 1f;

    /**
     * Takes its MediaPlayer from the caller; ijkplayer's AndroidMediaPlayer has a no-argument
     * constructor and creates the MediaPlayer itself.
     */
    public AndroidMediaPlayer(MediaPlayer player) {
        this.player = player;
    }

    @Override public void start() { player.start(); }

    @Override public void pause() { player.pause(); }

    @Override public void seekTo(long msec) { player.seekTo((int) msec); }

    @Override public boolean isPlaying() { return player.isPlaying(); }

    @Override public long getCurrentPosition() { return player.getCurrentPosition(); }

    @Override public long getDuration() { return player.getDuration(); }

    @Override public void setVolume(float left, float right) { player.setVolume(left, right); }

    @Override public float getSpeed() { return speed; }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        try {
            boolean playing = player.isPlaying();
            PlaybackParams params = player.getPlaybackParams().setSpeed(speed);
            player.setPlaybackParams(params);
            if (!playing) player.pause();
        } catch (Exception ignored) {
            // a player that is not prepared takes the speed on its next start
        }
    }
}
