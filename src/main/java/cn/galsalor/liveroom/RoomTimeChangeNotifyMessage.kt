/*
 * Supplies a fixed log label for room time changes, carrying no details.
 */
package cn.galsalor.liveroom

internal object RoomTimeChangeNotifyMessage : () -> String {
    override fun invoke(): String {
        return "onRoomTimeChangeNotify -> "
    }
}
