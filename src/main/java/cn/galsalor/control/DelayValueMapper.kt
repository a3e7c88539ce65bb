/*
 * Maps an inspect frame to its delay value as an Int.
 */
package cn.galsalor.control

import cn.galsalor.entity.InspectFrame

object DelayValueMapper : (InspectFrame) -> Int {
    override fun invoke(frame: InspectFrame): Int {
        return frame.delay
    }
}
