/*
 * Builds a log line listing the notice's flags, operation and affected groups, plus whether the
 * video area is shown.
 */
package cn.galsalor.liveroom

import cn.galsalor.protocol.liveroom.RoomFlagsChangeNotify

internal class RoomFlagsChangeNotifyMessage(private val notify: RoomFlagsChangeNotify,private val showVideoRect:Boolean) : () -> String {
    override fun invoke(): String {
        return "onRoomFlagsChangeNotify-> " + notify.flags + " operation = " + notify.operation +" " + notify.affectedGroups +
                " showVideoRect = " + showVideoRect+" "
    }
}
