/*
 * Lazy log supplier describing a screen-share palette, formatted only when invoked.
 */
package cn.galsalor.liveroom

import cn.galsalor.protocol.liveroom.Palette

internal class HandlePalettesScreenShareLog(private val palette: Palette) : () -> String {
    override fun invoke(): String {
        return "molePalettes->screen share mole : $palette"
    }

}
