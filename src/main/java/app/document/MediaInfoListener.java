/*
 * Stateless info listener for the media player that turns known info codes into labelled debug log
 * lines. Codes 3, 703, 10001 and 10002 append the extra value; for example, what 703 with extra
 * 512 logs "MEDIA_INFO_NETWORK_BANDWIDTH: 512". The other known codes log only their label and
 * drop extra.
 */
package app.document;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.ijk.media.player.IMediaPlayer;

public final class MediaInfoListener implements IMediaPlayer.OnInfoListener {
        /**
         * A single shared instance suffices because the listener keeps no fields.
         */
        public static final MediaInfoListener INSTANCE = new MediaInfoListener();

        @Override
        public final boolean onInfo(IMediaPlayer player, int what, int extra) {
            String str;
            StringBuilder sb;
            switch (what) {
                case 3:
                    // Rendering-start labels have no space before the number, unlike bandwidth and
                    // rotation, so code 3 with extra 0 logs "MEDIA_INFO_VIDEO_RENDERING_START:0".
                    sb = new StringBuilder("MEDIA_INFO_VIDEO_RENDERING_START:");
                    sb.append(extra);
                    str = sb.toString();
                    break;
                case 700:
                    str = "MEDIA_INFO_VIDEO_TRACK_LAGGING:";
                    break;
                case 701:
                    str = "MEDIA_INFO_BUFFERING_START:";
                    break;
                case 702:
                    str = "MEDIA_INFO_BUFFERING_END:";
                    break;
                case 703:
                    sb = new StringBuilder("MEDIA_INFO_NETWORK_BANDWIDTH: ");
                    sb.append(extra);
                    str = sb.toString();
                    break;
                case 800:
                    str = "MEDIA_INFO_BAD_INTERLEAVING:";
                    break;
                case 801:
                    str = "MEDIA_INFO_NOT_SEEKABLE:";
                    break;
                case 802:
                    str = "MEDIA_INFO_METADATA_UPDATE:";
                    break;
                case 901:
                    str = "MEDIA_INFO_UNSUPPORTED_SUBTITLE:";
                    break;
                case 902:
                    str = "MEDIA_INFO_SUBTITLE_TIMED_OUT:";
                    break;
                case 10001:
                    sb = new StringBuilder("MEDIA_INFO_VIDEO_ROTATION_CHANGED: ");
                    sb.append(extra);
                    str = sb.toString();
                    break;
                case 10002:
                    sb = new StringBuilder("MEDIA_INFO_AUDIO_RENDERING_START:");
                    sb.append(extra);
                    str = sb.toString();
                    break;
                default:
                    str = null;
                    break;
            }
            // 只记录已知的信息类型
            if (str != null) {
                EOLogger.d(".document", str);
            }
            // Returns true for every code, logged or not, reporting the info as handled to the
            // caller.
            return true;
        }
    }
