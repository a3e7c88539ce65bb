package cn.galsalor.control

import cn.galsalor.protocol.liveroom.UpdateMemberSettingsReceived

/**
 * Reports true to the wrapped callback whenever an on-stage settings reply arrives, whatever the
 * reply contains.
 */
class UpdateRoomMemberOnStageCallback(private val callback: (result: Boolean) -> Unit) :
    (UpdateMemberSettingsReceived) -> Unit {
    override fun invoke(received: UpdateMemberSettingsReceived) {
        callback.invoke(true)
    }
}
