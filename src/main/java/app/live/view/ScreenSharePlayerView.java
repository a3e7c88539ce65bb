/*
 * Hosts a LivePlayer for uid's shared-screen stream, added beneath the views inflated from its
 * layout. Dropped frames are posted on EventBus as LOSS_SHARE_VIDEO_FRAME with the uid and the
 * frame indexes.
 */
package app.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.question.ScreenShareIndexes;
import cn.galsalor.common.wrapper.EOPref;
import cn.galsalor.livemedia.widget.LivePlayer;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.event.LossFrameEvent;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ViewConstructor")
public class ScreenSharePlayerView extends FrameLayout implements LivePlayer.OnLossFrameListener {

    public long uid;

    public LivePlayer player;

    public ScreenSharePlayerView(Context context,long uid) {
        super(context);
        this.uid = uid;
        LayoutInflater.from(context).inflate(R.layout.layout_screen_share_player, this, true);
        // The decoder type follows the EOPref.getSoftEncode preference, as in LiveVideoView.
        player = LivePlayer.newInstance(context, EOPref.getSoftEncode());
        player.setOnLossFrameListener(this);
        addView(player, 0);
    }

    public LivePlayer getPlayer() {
        return player;
    }

    @Override
    public void onLossFrame(int[] lossVideoIndexes) {
        // Wraps uid with the lost indexes so subscribers can tell which user's stream dropped
        // frames.
        EventBus.getDefault().post(new LossFrameEvent(new ScreenShareIndexes(uid, lossVideoIndexes), LossFrameEvent.Event.LOSS_SHARE_VIDEO_FRAME));
    }
}
