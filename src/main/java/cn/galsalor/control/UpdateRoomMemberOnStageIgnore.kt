package cn.galsalor.control

import cn.galsalor.protocol.liveroom.UpdateMemberSettingsReceived

/**
 * A single shared handler that accepts member-settings replies and does nothing with them.
 */
object UpdateRoomMemberOnStageIgnore : (UpdateMemberSettingsReceived) -> Unit {
    override fun invoke(received: UpdateMemberSettingsReceived) {
    }
}
