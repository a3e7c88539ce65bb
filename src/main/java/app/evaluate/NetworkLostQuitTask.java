/*
 * Quits the class room after the network is lost. If the activity is already destroyed or
 * finishing it does nothing. Otherwise it sets exitRequested, clears isFullscreen, logs, shows the
 * network-error toast and calls exitRoom with 6.
 */
package app.evaluate;

import cn.galsalor.commonview.utils.ToastUtils;
import cn.galsalor.liveroom.ClassRoomActivity;
import cn.galsalor.liveroom.R;

public final class NetworkLostQuitTask implements Runnable {
    public final ClassRoomActivity activity;

    public NetworkLostQuitTask(ClassRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.isDestroyedOrFinishing()) {
            return;
        }
        activity.exitRequested = true;
        activity.isFullscreen=false;
        activity.logger.info("#quitClassRoom#网路断线重连");
        ToastUtils.show(activity.getString(R.string.net_work_error));
        activity.exitRoom((byte) 6);
    }
}
