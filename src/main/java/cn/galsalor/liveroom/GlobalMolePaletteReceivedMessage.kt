/*
 * Builds a log line giving a received palette's color, then two spaces, then the size of its data.
 */
package cn.galsalor.liveroom

import cn.galsalor.protocol.liveroom.GlobalMolePalette

internal class GlobalMolePaletteReceivedMessage(private val palette: GlobalMolePalette) : () -> String {
    override fun invoke(): String {
        return StringBuilder("onGlobalMolePaletteReceived->").append(palette.color).append("  ").append(palette.data.size).toString()
    }
}
