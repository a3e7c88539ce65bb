/*
 * Removes an EDV window by id when invoked as a Kotlin one-argument callback, taking the window
 * out of both the container and the id-keyed map.
 */
package app.classroom.video;

import android.content.Context;
import android.view.ViewGroup;

import cn.galsalor.liveroom.widget.RoomEdvWindow;
import cn.galsalor.logger.Logger;
import cn.galsalor.logger.LoggerFactory;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EdvWindowRemover extends ViewContext implements Function1 {
    public final Logger logger = LoggerFactory.INSTANCE.getLogger(EdvWindowRemover.class);
    /**
     * Keyed by window id; each window in it is expected to be a child of the container, so removal
     * clears both.
     */
    public final HashMap<String, RoomEdvWindow> edvWindows = new HashMap<>();

    public long lastTime;
    public long startTime;
    public long endTime;
    public long elapsedTime;
    public float scaleX;
    public float scaleY;
    public int[] windowOffsets;
    /** School, course and class ids and the user's uid, set from the room info (SessionInfoUpdater). */
    public long sid, courseId, cid, loginId;

    public EdvWindowRemover(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public Object invoke(Object idMembers) {
        String id = (String) idMembers;
        RoomEdvWindow edvWindow = this.edvWindows.get(id);
        if (edvWindow != null) {
            container.removeView(edvWindow);
            this.edvWindows.remove(id);
        }
        return Unit.INSTANCE;
    }

}
