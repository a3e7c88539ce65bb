/*
 * Exits the room without checking whether the activity is finishing. It sets exitRequested, clears
 * isFullscreen and calls exitRoom with 109.
 */
package app.evaluate;

import cn.galsalor.liveroom.ClassRoomActivity;

public final class QuitRoomTask implements Runnable {
    public final ClassRoomActivity activity;

    public QuitRoomTask(ClassRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.exitRequested = true;
        activity.isFullscreen=false;
        activity.exitRoom((byte) 109);
    }
}
