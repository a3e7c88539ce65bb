/*
 * Handles the roster window's recover-position action. It sends every stage user not removed by
 * ActiveEntryFilter back through the video controller's operateLiveList with operation 1.
 */
package app.evaluate;

import android.os.Build;

import app.classroom.video.ActiveEntryFilter;
import app.classroom.video.VideoPlayerView;

import cn.galsalor.liveroom.ClassRoomActivityRightMenuListener;
import cn.galsalor.liveroom.windows.ClassRoomRosterWindow;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class RecoverPosHandler implements ClassRoomRosterWindow.OnRecoverPosListener {
    public final ClassRoomActivityRightMenuListener menuListener;

    public RecoverPosHandler(ClassRoomActivityRightMenuListener activityListener) {
        this.menuListener = activityListener;
    }

    @Override
    public void onOperateRecoverPos() {
        VideoPlayerView videoController = menuListener.getActivity().getVideoController();
        if (videoController != null) {
            // Collection.removeIf exists only from Android API 24, so on older devices nothing
            // happens.
            if (Build.VERSION.SDK_INT >= 24) {
                // Work on a copy of the stage views, then move the remaining users back
                ConcurrentHashMap map = new ConcurrentHashMap<>();
                map.putAll(videoController.stageViews);
                map.entrySet().removeIf(ActiveEntryFilter.INSTANCE);
                Iterator iterator = map.keySet().iterator();

                while(iterator.hasNext()) {
                    Long uid = (Long)iterator.next();
                    videoController.operateLiveList(uid, (byte)1);
                }
            }
        }
    }
}
