package cn.galsalor.liveroom

/**
 * A group teacher's media going on or off stage, as the room reported it (see GroupTeacherMediaRunnable).
 */
internal class GroupTeacherMediaReceiverTask(val activity: ClassRoomActivity, val uid: Long, val onStage: Boolean)
