/*
 * Passes one fixed list of palettes to a single sendPalette call on the room controller, with type
 * byte 0, on whatever thread or handler runs it.
 */
package cn.galsalor.liveroom

import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.protocol.liveroom.Palette

/**
 * Sends the "EdbInfo" palettes that CloudWindowListener.sendEdbInfo builds through the room's
 * controller (type 0, as the other palette senders), on the thread it is run on.
 */
class SendEdbInfoRunnable(private val palettes: List<Palette>) : Runnable {
    override fun run() {
        RoomBasicCompat.useController { sendPalette(palettes, 0.toByte()) }
    }
}
