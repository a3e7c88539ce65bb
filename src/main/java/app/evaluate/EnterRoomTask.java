/*
 * Enters the live room. It applies the activity's screen layout and reads the saved class-room
 * settings, using defaults when none are stored. It then packs the camera and microphone choices
 * into flags and calls enterLiveRoom with the activity's course, school and class ids, the alias
 * and the UDP preference.
 */
package app.evaluate;

import cn.galsalor.common.wrapper.EOPref;
import cn.galsalor.control.LiveRoomController;
import cn.galsalor.liveroom.ClassRoomActivity;
import cn.galsalor.liveroom.windows.ClassRoomSettingWindow;

public final class EnterRoomTask implements Runnable {

    public final ClassRoomActivity owner;

    public EnterRoomTask(ClassRoomActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {

        ClassRoomActivity.applyScreenLayout(owner);
        ClassRoomSettingWindow.ClassRoomSettings settings = EOPref.getClassRoomSettings(ClassRoomSettingWindow.ClassRoomSettings.class);
        if (settings == null) {
            settings = new ClassRoomSettingWindow.ClassRoomSettings();
        }
        // Bit 0: camera, bit 1: microphone
        int cameraFlag = settings.cameraOn ? 1 : 0;
        // Camera and mic both on give 1 + 2 = 3, mic only gives 2, and both off give 0.
        long mediaFlags = (long)(cameraFlag + (settings.micEnabled ? 2 : 0));
        boolean useUdpProtocol = EOPref.useUdpProtocol();
        LiveRoomController controller = owner.liveRoomController;
        long courseId = owner.courseId;
        long schoolId = owner.schoolId;
        long classId = owner.classId;
        String alias = owner.alias;
        // A null alias is sent as an empty string.
        if (alias == null) {
            alias = "";
        }
        controller.enterLiveRoom(courseId, schoolId, classId, mediaFlags, alias, useUdpProtocol);
    }
}
