/*
 * Logs media-player info events for document video under the ".document" tag. The extra value is
 * added only for video and audio rendering start, rotation and bandwidth events. Codes outside the
 * switch are ignored. Every call returns true, reporting the event as handled to the player.
 */
package app.document;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.ijk.media.player.IMediaPlayer;

public final class MediaInfoListener2 implements IMediaPlayer.OnInfoListener {
    /**
     * Holds no state, so this one shared instance can serve every player.
     */
    public static final MediaInfoListener2 INSTANCE = new MediaInfoListener2();


    @Override
    public final boolean onInfo(IMediaPlayer player, int what, int extra) {
        int i = DocumentVideoView.DEFAULT_STATUS;


        // Each case logs the constant name its code stands for; there is no default branch, so
        // other codes log nothing.
        switch (what) {
            case 3:
                EOLogger.d(".document", "MEDIA_INFO_VIDEO_RENDERING_START:" + extra);
                break;
            case 701:
                EOLogger.d(".document", "MEDIA_INFO_BUFFERING_START:");
                break;
            case 702:
                EOLogger.d(".document", "MEDIA_INFO_BUFFERING_END:");

                break;
            case 10001:

                EOLogger.d(".document", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                break;
            case 800:
                EOLogger.d(".document", "MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case 801:
                EOLogger.d(".document", "MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case 802:
                EOLogger.d(".document", "MEDIA_INFO_METADATA_UPDATE:");
                break;
            case 901:
                EOLogger.d(".document", "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case 902:
                EOLogger.d(".document", "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case 10002:
                EOLogger.d(".document", "MEDIA_INFO_AUDIO_RENDERING_START:" + extra);
                break;
            case 700:
                EOLogger.d(".document", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
            case 703:

                EOLogger.d(".document", "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
        }

        return true;
    }
}
