/*
 * Predicate that keeps only inspect frames whose received flag is set.
 */
package cn.galsalor.control

import cn.galsalor.entity.InspectFrame

object DelayReceivedFilter : (InspectFrame) -> Boolean {
    override fun invoke(frame: InspectFrame): Boolean {
        return frame.received
    }
}
