/*
 * Returns a log text giving how many footprints the courseware blackboard sync path carries.
 */
package cn.galsalor.liveroom

import cn.galsalor.protocol.liveroom.FootPath

/**
 * 中途同步(课件黑板)
 *
 * @property path FootPath
 */
class FootPathCoursewareMessage(private val path: FootPath): () -> String {

    override fun invoke(): String =
        "课件黑板的中途同步数据 : ${path.footPrints.size}"

}
