/*
 * Applies a group teacher's stage change: it logs the event, looks up the member by uid, then on
 * stage allows other groups and, outside the main room, adds the member to video; off stage it
 * disallows them and removes the member.
 */
package cn.galsalor.liveroom

internal class GroupTeacherMediaRunnable(val task: GroupTeacherMediaReceiverTask) : Runnable {

    override fun run() {
        task.activity.logger.debug(GroupTeacherMediaMessage(this))
        val member = task.activity.liveRoomController.getRoomMember(task.uid)
        // Logging runs first, so unknown uids still reach the log but change nothing.
        if (member == null) return
        if (task.onStage) {
            val videoController = task.activity.videoController
            videoController?.allowOtherGroups = true
            videoController?.lastTouchedUid = task.uid
            if(!task.activity.liveRoomController.isMainRoom()){
                task.activity.videoController?.onMemberEnter(member, true)
            }
        } else {
            val videoController = task.activity.videoController
            videoController?.allowOtherGroups = false
            videoController?.lastTouchedUid = task.uid
            if(!task.activity.liveRoomController.isMainRoom()){
                task.activity.videoController?.removeStageMember(member.memberUid)
            }
        }
    }
}
