/*
 * Orders live video tiles by the RoomMemberEntity each view carries as its tag under
 * host.memberTagKey, so every compared view must hold one there. Identity decides first, then
 * role, and stage time with the member uid last.
 */
package app.classroom.video;

import app.live.view.LiveVideoView;
import cn.galsalor.storage.database.entity.room.RoomMemberEntity;

import java.util.Comparator;

public final class MemberOrderComparator implements Comparator {
    public final VideoPlayerView host;

    public MemberOrderComparator(VideoPlayerView host) {
        this.host = host;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int t1;
        int t2;
        RoomMemberEntity vi1 = (RoomMemberEntity) ((LiveVideoView) o1).getTag(host.memberTagKey);
        RoomMemberEntity vi2 = (RoomMemberEntity) ((LiveVideoView) o2).getTag(host.memberTagKey);
        // Both identities above 2 sort ascending, e.g. 3 before 5. A pair like 3 and 1 falls to
        // the next branch, where the higher identity comes first.
        if (vi1.getIdentity() > 2 && vi2.getIdentity() > 2) {
            t1 = vi1.getIdentity();
            t2 = vi2.getIdentity();
            return Integer.compare(t1, t2);
        }
        else if (vi1.getIdentity() != vi2.getIdentity()) {
            // Differing identities that are both zero or negative, e.g. 0 and -1, go by earlier
            // stage time, then lower uid.
            if (vi1.getIdentity() <= 0 && vi2.getIdentity() <= 0) {
                if (vi1.getStageTime() == vi2.getStageTime()) {
                    return Long.compare(vi1.getMemberUid(), vi2.getMemberUid());
                }
                else {
                    t1 = vi1.getStageTime();
                    t2 = vi2.getStageTime();
                    return Integer.compare(t1, t2);
                }
            }
            else {
                // The arguments are swapped so identity sorts descending: 2 against 1 returns 1,
                // placing the identity-2 member first.
                t1 = vi2.getIdentity();
                t2 = vi1.getIdentity();
                return Integer.compare(t1, t2);
            }
        }
        else if (vi1.getRole() <= 0 && vi2.getRole() <= 0) {
            if (vi1.getStageTime() == vi2.getStageTime()) {
                return Long.compare(vi1.getMemberUid(), vi2.getMemberUid());
            }
            else {
                t1 = vi1.getStageTime();
                t2 = vi2.getStageTime();
                return Integer.compare(t1, t2);
            }
        }
        else {
            t1 = vi2.getRole();
            t2 = vi1.getRole();
            return Integer.compare(t1, t2);
        }
    }
}
