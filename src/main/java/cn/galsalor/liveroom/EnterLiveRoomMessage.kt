/*
 * Builds a log line for entering a live room, showing the room's global user settings.
 */
package cn.galsalor.liveroom

import cn.galsalor.protocol.liveroom.RoomBasicInfo

internal class EnterLiveRoomMessage(private val info: RoomBasicInfo) : () -> String {
    override fun invoke(): String {
        return StringBuilder("onEnterLiveRoom->").append(info.globalUserSettings).toString()
    }
}
