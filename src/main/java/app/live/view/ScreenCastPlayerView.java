/*
 * Hosts a LivePlayer for uid's screen-cast stream, beneath the views inflated from its layout. The
 * player's video size changes go to RenderSizeTask on the UI thread. Dropped frames are posted on
 * EventBus as share-video frame loss.
 */
package app.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.question.ScreenShareIndexes;
import cn.galsalor.livemedia.widget.LivePlayer;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.event.LossFrameEvent;

import com.galsalor.screenrecoder.common.utils.ThreadUtil;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ViewConstructor")
public class ScreenCastPlayerView extends FrameLayout implements LivePlayer.OnLossFrameListener, LivePlayer.OnVideoSizeChangedListener {

    public int paddingLeft = 0;
    public int paddingTop = 0;
    public int paddingRight = 0;
    public int paddingBottom = 0;

    public int viewWidth = 0;
    public int viewHeight = 0;

    public int realVideoWidth;
    public int realVideoHeight;
    public int videoWidth;
    public int videoHeight;

    public long uid;

    public LivePlayer getPlayer() {
        return player;
    }

    public LivePlayer player;

    @Override
    public void onVideoSizeChanged(int width, int height) {
        ThreadUtil.runOnUI(new RenderSizeTask(this,  width, height));
    }

    public ScreenCastPlayerView(Context context,long uid) {
        super(context);
        this.uid = uid;
        LayoutInflater.from(context).inflate(R.layout.layout_screen_cast_player, this, true);
        // Passes true as the decoder flag instead of the EOPref choice that the other player views
        // use.
        player = LivePlayer.newInstance(context,true);
        player.setOnLossFrameListener(this);
        player.setOnVideoSizeChangedListener(this);
        // Index 0 keeps the player below the inflated overlay views.
        addView(player, 0);
    }

    @Override
    public void onLossFrame(int[] lossVideoIndexes) {
        EventBus.getDefault().post(new LossFrameEvent(new ScreenShareIndexes(uid, lossVideoIndexes), LossFrameEvent.Event.LOSS_SHARE_VIDEO_FRAME));
    }
}
