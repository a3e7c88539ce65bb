/*
 * Lazy log message supplier that reads the palette's color only at invocation time.
 */
package cn.galsalor.liveroom

import cn.galsalor.protocol.liveroom.Palette

internal class HandlePalettesColorLog(private val palette: Palette) : () -> String {
    override fun invoke(): String {
        return "#Palette#color = ${palette.color}"
    }

}
