/*
 * Builds a restore-room log line holding the room controller's current group id.
 */
package cn.galsalor.liveroom

class RestoreRoomMessage(private val activity: ClassRoomActivity) : () -> String {
    override fun invoke(): String {
        return StringBuilder("restoreRoom->").append(activity.liveRoomController.groupId).toString()
    }

}
