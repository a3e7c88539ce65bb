/*
 * Asks the cluster controller to sync member info for the notice's course, wrapping the entering
 * member's uid in a one-element array.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.EnterRoomNotify

class OnMemberEnterSyncMemberLambda(
        private val notify: EnterRoomNotify
) : (ClusterController) -> Unit {
    override fun invoke(c: ClusterController) {
        c.syncMemberInfo(notify.courseId, 0, longArrayOf(notify.memberInfo.uid))
    }
}
