/*
 * Callback run with the room's RoomBasicCompat that shows the local user a toast when a
 * default-settings notification touches their own member setting. It looks up the local member
 * through host.roomController, scans notify's member settings for host.localUid and stops at the
 * first match. Only a member whose identity equals RoomIdentity.STUDENT gets a toast. Nothing
 * happens when the controller or the notification is null.
 */
package app.classroom.video;

import cn.galsalor.commonview.utils.ToastUtils;
import cn.galsalor.liveroom.ClassRoomActivity;
import cn.galsalor.liveroom.R;
import cn.galsalor.liveroom.entity.RoomBasicCompat;
import cn.galsalor.protocol.liveroom.MemberLiteSetting;
import cn.galsalor.protocol.liveroom.OperationType;
import cn.galsalor.protocol.liveroom.RoomIdentity;
import cn.galsalor.protocol.liveroom.UpdateRoomDefaultSettingsNotify;
import cn.galsalor.storage.database.entity.room.RoomMemberEntity;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;

public class ScreenShareView2 implements Function1 {
    public final VideoPlayerView host;
    public final UpdateRoomDefaultSettingsNotify notify;

    public ScreenShareView2(VideoPlayerView host, UpdateRoomDefaultSettingsNotify notify) {
        this.host = host;
        this.notify = notify;
    }

    @Override
    public Object invoke(Object obj) {
        RoomBasicCompat roomBasicCompat = (RoomBasicCompat) obj;
        if (host.roomController != null && notify != null) {
            RoomMemberEntity currentMemberInfo = host.roomController.getRoomMember(host.localUid);
            Iterator<MemberLiteSetting> it = notify.getMemberSettings().iterator();
            while (it.hasNext()) {
                MemberLiteSetting lite = it.next();
                if (lite.getUid() == host.localUid) {
                    if (currentMemberInfo != null && currentMemberInfo.getIdentity() == RoomIdentity.STUDENT.getValue()) {
                        // CANCEL shows the roster-down text and icon and SETTING the roster-up
                        // pair; any other operation shows nothing.
                        if (notify.getOperation() == OperationType.CANCEL) {
                            // host.context must be a ClassRoomActivity; the toast is skipped while
                            // it is being destroyed or finishing.
                            if (!((ClassRoomActivity) host.context).isDestroyedOrFinishing()) {
                                ToastUtils.normal(host.context, host.context.getString(R.string.class_room_roster_toast_down), 0, host.context.getDrawable(R.drawable.class_room_roster_up_down), true);
                            }
                        } else if (notify.getOperation() == OperationType.SETTING && !((ClassRoomActivity) host.context).isDestroyedOrFinishing()) {
                            ToastUtils.normal(host.context, host.context.getString(R.string.class_room_roster_toast_up), 0, host.context.getDrawable(R.drawable.class_room_roster_up), true);
                        }
                    }
                    // Stops after the local user's entry whether or not a toast was shown, so
                    // later entries with the same uid are ignored.
                    break;
                }
            }
        }
        return null;
    }
}
