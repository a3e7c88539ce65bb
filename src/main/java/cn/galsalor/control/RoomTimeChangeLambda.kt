/*
 * Forwards the sid, course id, cid and teaching time length of a class room time change notice to
 * the school controller's update method.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.ClassRoomTimeChangeNotify

class RoomTimeChangeLambda(
        private val notify: ClassRoomTimeChangeNotify
) : (SchoolController) -> Unit {
    override fun invoke(c: SchoolController) {
        c.upDateClassInfoTimeLength(notify.sid, notify.courseId, notify.cid, notify.teachingTimeLength)
    }
}
