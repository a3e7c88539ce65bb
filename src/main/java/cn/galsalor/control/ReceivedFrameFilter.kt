/*
 * Predicate that keeps received inspect frames, like the delay received filter.
 */
package cn.galsalor.control

import cn.galsalor.entity.InspectFrame

object ReceivedFrameFilter : (InspectFrame) -> Boolean {
    override fun invoke(frame: InspectFrame): Boolean {
        return frame.received
    }
}
