/*
 * Lazy log message supplier reporting a palette's bound uid, read and concatenated only when
 * invoked.
 */
package cn.galsalor.liveroom

import cn.galsalor.protocol.liveroom.Palette

internal class HandlePalettesBoundUidLog(private val palette: Palette) : () -> String {
    override fun invoke(): String {
        return ("===send===palette.getBoundUid()========" + palette.boundUid)
    }

}
