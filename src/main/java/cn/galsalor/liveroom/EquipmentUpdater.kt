/*
 * Applies one member's camera and microphone flags to that member's stage view when run, and does
 * nothing once the activity is destroyed or finishing or has no video controller.
 */
package cn.galsalor.liveroom

import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.protocol.liveroom.MemberEquipment
import app.classroom.video.VideoPlayerView

class EquipmentUpdater(private val equipment: MemberEquipment, private val activity: ClassRoomActivity) : Runnable {
    override fun run() {
        if (activity.isDestroyedOrFinishing()) {
            return
        }
        activity.videoController?.also { it: VideoPlayerView ->
            val targetUid = equipment.targetUid
            val enableCamera = equipment.enableCamera()
            val enableMicrophone = equipment.enableMicrophone()
            // A uid with no stage view is skipped, but the change is still logged.
            val stageView = it.stageViews.get(targetUid)
            if (stageView != null) {
                stageView.setCameraEnabled(enableCamera, 3)
                stageView.setEnableMicrophone(enableMicrophone)
            }
            EOLogger.i("VideoController", "user %d equipments changed", targetUid)
        }
    }
}
