/*
 * Lazy log message supplier; the foot path is only turned into a string when invoked.
 */
package cn.galsalor.liveroom

import cn.galsalor.protocol.liveroom.FootPath

internal class HandleMoleFootPathsLog(private val path: FootPath) : () -> String {
    override fun invoke(): String {
        return "handleMoleFootPaths = $path"
    }

}
