/*
 * Captures one video slice and its timing fields when posted and replays them into the tile's
 * player when run. The byte array is kept by reference, not copied, so changes made to it before
 * run reach the player.
 */
package app.live.view;

/**
 * Feeds one received slice of a member's live video to the player of that member's tile; posted
 * on the tile so the player is used on the UI thread.
 */
public final class VideoFrameTask implements Runnable {
    public final LiveVideoView videoView;
    public final byte fps;
    public final int second;
    public final short seq;
    public final short count;
    public final byte[] data;

    public VideoFrameTask(LiveVideoView videoView, byte fps, int second, short seq, short count, byte[] data) {
        this.videoView = videoView;
        this.fps = fps;
        this.second = second;
        this.seq = seq;
        this.count = count;
        this.data = data;
    }

    @Override
    public void run() {
        // The player may have been released since the task was posted.
        if (videoView.player != null) {
            // All five fields pass through unchanged; when the player is null the slice is
            // dropped, not queued, and nothing retries it.
            videoView.player.feedLiveSlice(fps, second, seq, count, data);
        }
    }
}
