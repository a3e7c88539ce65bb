/*
 * Builds a log line showing the global user settings and flags carried by a default-settings
 * update notice.
 */
package cn.galsalor.liveroom

import cn.galsalor.protocol.liveroom.UpdateRoomDefaultSettingsNotify

internal class DefaultMemberSettingsNotifyMessage(private val notify: UpdateRoomDefaultSettingsNotify) : () -> String {
    override fun invoke(): String {
        return "onDefaultMemberSettingsNotify->" + notify.globalUserSettings + " -> " + notify.flags
    }
}
