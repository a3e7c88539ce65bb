/*
 * Returns a log line holding the given FootPath's path field.
 */
package cn.galsalor.liveroom

import cn.galsalor.protocol.liveroom.FootPath

class FootPathLogMessage(private val path: FootPath): () -> String {

    override fun invoke(): String =
            "handleFootPaths = ${path.path}"

}
