/*
 * Returns a log line for the small blackboard mid-session sync, embedding the path value.
 */
package cn.galsalor.liveroom

import cn.galsalor.protocol.liveroom.FootPath

/**
 * 同步小黑板
 *
 * @property path FootPath
 */
class FootPathMiddleSyncMessage(private val path: FootPath): () -> String {

    override fun invoke(): String =
            "小黑板的中途同步数据 : ${path.path}"

}
