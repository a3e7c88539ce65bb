/*
 * Lazy log supplier labelling webcam data; the message is concatenated only when invoked.
 */
package cn.galsalor.liveroom

import cn.galsalor.protocol.liveroom.WebCamData

internal class HandlePalettesVideoLog(private val data: WebCamData) : () -> String {
    override fun invoke(): String {
        return ("molePalettes->videoController " + data)
    }

}
